package com.renrodex.block;

import com.renrodex.cloud.CloudHouseManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * The door of a Cloud House. AXIS is the horizontal axis the door runs along; the default X is the
 * door that CloudHouseBuilder places, while CloudPortalPlacer sets X or Z from the player's facing.
 */
public class CloudPortalBlock extends Block {
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;

    public CloudPortalBlock(Properties properties) {
        super(properties);
        // Doors placed by CloudHouseBuilder rely on this default, so changing it turns those doors
        // without any change to the builder.
        registerDefaultState(defaultBlockState().setValue(AXIS, Direction.Axis.X));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Block's constructor runs this before the body above, so AXIS already exists when the
        // default state sets it.
        builder.add(AXIS);
    }

    /** A player stepping into the door is handed to the manager, which decides where it leads. */
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Only the server acts, and only for players; mobs and dropped items pass through the door
        // with no effect.
        if (level instanceof ServerLevel serverLevel && entity instanceof ServerPlayer player) {
            // entityInside fires on every tick the player overlaps the door, so this call repeats
            // while the player stands in it.
            CloudHouseManager.usePortal(player, serverLevel, pos);
        }
    }
}
