// Stand-in for NeoForge 21.1's CanPlayerSleepEvent: a problem set here stops the player sleeping.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class CanPlayerSleepEvent extends PlayerEvent {
    private final BlockPos pos;
    private final BlockState state;
    @Nullable
    private final Player.BedSleepingProblem vanillaProblem;
    @Nullable
    private Player.BedSleepingProblem problem;

    public CanPlayerSleepEvent(ServerPlayer player, BlockPos pos, @Nullable Player.BedSleepingProblem problem) {
        super(player);
        this.pos = pos;
        this.state = player.level().getBlockState(pos);
        this.vanillaProblem = this.problem = problem;
    }

    public Level getLevel() { return getEntity().level(); }
    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }
    @Nullable
    public Player.BedSleepingProblem getProblem() { return problem; }
    public void setProblem(@Nullable Player.BedSleepingProblem problem) { this.problem = problem; }
}
