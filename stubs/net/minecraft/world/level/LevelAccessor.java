// Stand-in for Minecraft 1.21.1's LevelAccessor: what block events hand out as "the level".
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/**
 * Holds a small part of the game's interface; ticks and neighbour updates are absent.
 */
public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();

    @Nullable
    MinecraftServer getServer();

    RandomSource getRandom();

    long getDayTime();

    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean removeBlock(BlockPos pos, boolean isMoving);

    boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity);

    default boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

}
