package com.renrodex.cloud;

import com.renrodex.block.CloudPortalBlock;
import com.renrodex.config.RankedConfig;
import com.renrodex.registry.ModBlocks;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Builds and tears down the temporary Cloud House door: a 5x5 frame filled
 * with portal blocks.
 */
public final class CloudPortalPlacer {

    private static final int WIDTH = 5;
    private static final int HEIGHT = 5;

    private CloudPortalPlacer() {}

    public enum Result {
        OK(""),
        NOT_GROUND("Use it on the ground."),
        BLOCKED("There is not enough room for a door here."),
        NO_FLOOR("The ground here is not solid enough."),
        IN_WAY("Something is standing where the door would be.");

        private final String message;
        Result(String message) { this.message = message; }
        public String message() { return message; }
    }

    /**
     * Tries to raise a door standing on the block the player clicked, centred
     * on it.
     */
    public static Result tryPlace(ServerPlayer player, ServerLevel level, BlockPos clicked, Direction face) {
        if (face != Direction.UP) return Result.NOT_GROUND;

        // The door runs across the way the player is facing, so it crosses
        // their path.
        Direction.Axis axis = player.getDirection().getAxis() == Direction.Axis.Z
                ? Direction.Axis.X : Direction.Axis.Z;
        Direction along = axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;

        // Centre the door on what was clicked rather than hanging it off one end.
        BlockPos base = clicked.above().relative(along, -(WIDTH / 2));

        // Only air or replaceable blocks - grass, snow, flowers - give way.
        for (int u = 0; u < WIDTH; u++) {
            for (int v = 0; v < HEIGHT; v++) {
                BlockPos pos = base.relative(along, u).above(v);
                BlockState state = level.getBlockState(pos);
                // A replaceable block holding a fluid, such as waterlogged plants, still blocks
                // the door.
                boolean clear = (state.isAir() || state.canBeReplaced()) && state.getFluidState().isEmpty();
                if (!clear) return Result.BLOCKED;
            }
        }
        // Every inner column needs a sturdy floor.
        for (int u = 1; u <= WIDTH - 2; u++) {
            BlockPos below = base.relative(along, u).below();
            if (!level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)) {
                return Result.NO_FLOOR;
            }
        }

        // Refuse if any non-spectator entity stands where the door would appear.
        AABB footprint = new AABB(
                base.getX(), base.getY(), base.getZ(),
                base.getX() + (axis == Direction.Axis.X ? WIDTH : 1),
                base.getY() + HEIGHT,
                base.getZ() + (axis == Direction.Axis.Z ? WIDTH : 1));
        // Spectators pass through blocks, so they do not block the door.
        if (!level.getEntities((Entity) null, footprint,
                e -> !e.isSpectator()).isEmpty()) {
            return Result.IN_WAY;
        }

        // Only one door per player: close the previous one.
        CloudHouseManager.closePortal(level.getServer(), player.getUUID());

        BlockState frame = ModBlocks.CLOUD_FRAME.get().defaultBlockState();
        BlockState portal = ModBlocks.CLOUD_PORTAL.get().defaultBlockState()
                .setValue(CloudPortalBlock.AXIS, axis);
        for (int u = 0; u < WIDTH; u++) {
            for (int v = 0; v < HEIGHT; v++) {
                boolean edge = u == 0 || u == WIDTH - 1 || v == 0 || v == HEIGHT - 1;
                // Frame blocks also update their neighbours; portal blocks are
                // only sent to clients.
                level.setBlock(base.relative(along, u).above(v), edge ? frame : portal, edge ? Block.UPDATE_ALL : Block.UPDATE_CLIENTS);
            }
        }

        // Seconds become ticks at 20 per second. Example: 300 seconds gives 6000 ticks.
        long lifetime = RankedConfig.CLOUD_PORTAL_LIFETIME_SECONDS.get() * 20L;
        // Expiry uses the overworld clock so it is measured the same way whichever dimension the
        // door stands in.
        long expiresAt = level.getServer().overworld().getGameTime() + lifetime;
        CloudHouseData.get(level.getServer()).putPortal(new CloudHouseData.TempPortal(
                player.getUUID(), level.dimension().location().toString(),
                base.getX(), base.getY(), base.getZ(), axis, expiresAt));

        level.playSound(null, base, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 1.0F, 0.8F);
        return Result.OK;
    }

    /** Clears every frame and portal block in a portal's 5x5 area. */
    public static void remove(ServerLevel level, CloudHouseData.TempPortal portal) {
        forEachCell(portal, pos -> {
            BlockState state = level.getBlockState(pos);
            // Only frame and portal blocks are cleared, so anything placed since in the area is
            // kept.
            if (state.is(ModBlocks.CLOUD_FRAME.get()) || state.is(ModBlocks.CLOUD_PORTAL.get())) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        });
    }

    private static void forEachCell(CloudHouseData.TempPortal portal, Consumer<BlockPos> action) {
        Direction along = portal.axis() == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
        BlockPos base = new BlockPos(portal.x(), portal.y(), portal.z());
        for (int u = 0; u < WIDTH; u++) {
            for (int v = 0; v < HEIGHT; v++) {
                action.accept(base.relative(along, u).above(v));
            }
        }
    }
}
