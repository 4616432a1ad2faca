// Stand-in for NeoForge 21.1's PlayerWakeUpEvent.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerWakeUpEvent extends PlayerEvent {
    /**
     * No wakeImmediately() getter here, unlike NeoForge.
     */
    private final boolean wakeImmediately;
    private final boolean updateLevel;

    public PlayerWakeUpEvent(Player player, boolean wakeImmediately, boolean updateLevel) {
        super(player);
        this.wakeImmediately = wakeImmediately; this.updateLevel = updateLevel;
    }

    /** True when the wake-up comes from the whole level's sleep finishing. */
    public boolean updateLevel() { return updateLevel; }
}
