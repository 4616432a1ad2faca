// Stand-in for NeoForge 21.1's SleepFinishedTimeEvent: the day time a level jumps to after everyone slept.
package net.neoforged.neoforge.event.level;

import net.minecraft.server.level.ServerLevel;

public class SleepFinishedTimeEvent extends LevelEvent {
    private long newTime;
    /**
     * No setTimeAddition here, unlike NeoForge, so newTime cannot change.
     */
    private final long minTime;

    public SleepFinishedTimeEvent(ServerLevel level, long newTime, long minTime) {
        super(level);
        this.newTime = newTime; this.minTime = minTime;
    }

    public long getNewTime() { return newTime; }

}
