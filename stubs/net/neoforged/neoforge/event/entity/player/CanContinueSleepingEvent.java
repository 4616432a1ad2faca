// Stand-in for NeoForge 21.1's CanContinueSleepingEvent: asked each tick while an entity sleeps.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import org.jetbrains.annotations.Nullable;

public class CanContinueSleepingEvent extends LivingEvent {
    @Nullable
    private final Player.BedSleepingProblem problem;
    private boolean mayContinueSleeping;

    public CanContinueSleepingEvent(LivingEntity sleeper, @Nullable Player.BedSleepingProblem problem) {
        super(sleeper);
        this.problem = problem;
        this.mayContinueSleeping = problem == null;
    }

    @Nullable
    public Player.BedSleepingProblem getProblem() { return problem; }
    public boolean mayContinueSleeping() { return mayContinueSleeping; }
    public void setContinueSleeping(boolean sleep) { this.mayContinueSleeping = sleep; }
}
