package com.renrodex.cloud;

import com.renrodex.config.RankedConfig;
import com.renrodex.registry.ModBlocks;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Moves players into and out of the Cloud House dimension.
 */
public final class CloudHouseManager {

    private CloudHouseManager() {}

    /** Tick at which each player last used a portal block, so one step in does
     *  not bounce them through again on the next tick. */
    private static final Map<UUID, Long> LAST_DOOR_USE = new HashMap<>();

    /** Cool-down after using a portal before the block may send them again. */
    private static final int DOOR_COOLDOWN = 40;

    /**
     * Takes {@code player} to the plot of {@code owner}, creating and building
     * the island first if the plot does not exist yet.
     *
     * @return false if nothing could be done - the dimension failed to load or
     *     the target has no house.
     */
    public static boolean enter(ServerPlayer player, UUID owner) {
        MinecraftServer server = player.server;
        ServerLevel cloud = server.getLevel(CloudDimension.KEY);
        if (cloud == null) {
            tell(player, "The Cloud House dimension is not loaded. Check the log for a data pack error.",
                    ChatFormatting.RED);
            return false;
        }

        CloudHouseData data = CloudHouseData.get(server);
        CloudHouseData.Plot plot = data.plotOf(owner);
        if (plot == null) {
            // Only the owner can conjure their own house.
            if (!owner.equals(player.getUUID())) {
                tell(player, "That player has no Cloud House.", ChatFormatting.RED);
                return false;
            }
            // The plot record is created before the island is built, so the build uses the spacing
            // and ground height fixed at creation.
            plot = data.create(owner,
                    RankedConfig.CLOUD_PLOT_SPACING.get(),
                    RankedConfig.CLOUD_GROUND_Y.get());
            CloudHouseBuilder.build(cloud, plot,
                    RankedConfig.CLOUD_ISLAND_SIZE.get(),
                    RankedConfig.CLOUD_ISLAND_DEPTH.get());
        }

        // Remember where they came from, so the portal can send them back.
        if (!CloudDimension.isCloud(player.level())) {
            // The return point is taken only from outside the Cloud House, so moving between plots
            // inside it keeps the original way back.
            data.setReturn(player.getUUID(), pointOf(player));
        }

        // Always clear the landing, even on an existing plot: the player may
        // have walled it in.
        CloudHouseBuilder.ensureArrivalClear(cloud, plot);

        Vec3 spot = CloudHouseBuilder.arrival(plot);
        // A yaw of 180 degrees faces the player north on arrival, the same on every plot.
        teleport(player, cloud, spot.x, spot.y, spot.z, 180.0F, 0.0F);
        return true;
    }

    /**
     * Called when a player steps on a portal block. Inside the Cloud House it
     * sends them back; elsewhere it takes them to the house of the portal's
     * owner.
     *
     * @param level the level the portal is in; {@code pos} is relative to it.
     */
    public static void usePortal(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // Ticks are per level, so an entry made in one dimension is compared against another
        // level's clock; the cool-down only holds where both clocks agree closely.
        long now = level.getGameTime();
        Long last = LAST_DOOR_USE.get(player.getUUID());
        // Entries are never removed, so this map grows by one entry for each player who has ever
        // used a portal. An entry ahead of the clock comes from another world (the map outlives
        // a single-player world), so it holds no cool-down.
        if (last != null && now >= last && now - last < DOOR_COOLDOWN) return;

        if (CloudDimension.isCloud(level)) {
            // Inside the Cloud House any portal block sends them back, recorded or not, and the
            // cool-down stops the arrival tick from bouncing them straight out again.
            LAST_DOOR_USE.put(player.getUUID(), now);
            leave(player);
            return;
        }

        // Outside the Cloud House only recorded portals count as doors.
        CloudHouseData.TempPortal portal = CloudHouseData.get(player.server)
                .portalAt(level.dimension().location().toString(), pos);
        // A portal block with no record is ignored and sets no cool-down, so stepping on it costs
        // nothing.
        if (portal == null) return;

        LAST_DOOR_USE.put(player.getUUID(), now);
        enter(player, portal.owner());
    }

    /**
     * Removes a player's temporary portal from the world and from the saved
     * data. Safe to call when there is no portal.
     */
    public static void closePortal(MinecraftServer server, UUID owner) {
        CloudHouseData data = CloudHouseData.get(server);
        CloudHouseData.TempPortal portal = data.portalOf(owner);
        if (portal == null) return;

        // The portal may be in any dimension - the door can stand anywhere the
        // vial was used, not only in the overworld.
        ResourceLocation id = ResourceLocation.tryParse(portal.dimension());
        // A stored dimension id that no longer parses or names an unloaded level skips the block
        // removal, but the record is still dropped below.
        ServerLevel level = id == null ? null
                : server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
        if (level != null) CloudPortalPlacer.remove(level, portal);

        data.removePortal(owner);
    }

    /** Sends the player back to wherever they entered the Cloud House from. */
    public static boolean leave(ServerPlayer player) {
        MinecraftServer server = player.server;
        CloudHouseData data = CloudHouseData.get(server);

        // The return point is read before the portal is closed, so it is unaffected by anything
        // closePortal changes.
        CloudHouseData.ReturnPoint ret = data.returnOf(player.getUUID());
        // Whatever else happens, their portal is closed.
        closePortal(server, player.getUUID());

        ServerLevel destination = null;
        if (ret != null) {
            ResourceLocation id = ResourceLocation.tryParse(ret.dimension());
            if (id != null) destination = server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
        }
        // A return point inside the Cloud House itself is ignored, so leaving can never loop back
        // into it.
        if (ret != null && destination != null && !CloudDimension.isCloud(destination)) {
            // A null result means nothing within four blocks sideways and the vertical range was
            // standable, and the spawn fallback takes over.
            Vec3 safe = findSafeSpot(destination, ret.x(), ret.y(), ret.z());
            if (safe != null) {
                teleport(player, destination, safe.x, safe.y, safe.z, ret.yRot(), ret.xRot());
                return true;
            }
        }

        // No usable return point. Never leave them stranded in the house:
        // fall back to the overworld spawn.
        ServerLevel overworld = server.overworld();
        // The shared spawn is lifted to the top non-leaf motion-blocking surface, so the player
        // lands on the ground rather than underground or in a tree.
        BlockPos spawn = overworld.getSharedSpawnPos();
        BlockPos surface = overworld.getHeightmapPos(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn);
        teleport(player, overworld, surface.getX() + 0.5, surface.getY(), surface.getZ() + 0.5,
                player.getYRot(), 0.0F);
        tell(player, "Your way back could not be found. You are at the world spawn.", ChatFormatting.YELLOW);
        return true;
    }

    /** Re-places someone on their own island. Used when they fall off. */
    public static void rescue(ServerPlayer player, CloudHouseData.Plot plot) {
        // Does nothing if the dimension is not loaded; the caller then gets no message.
        ServerLevel cloud = player.server.getLevel(CloudDimension.KEY);
        if (cloud == null) return;
        CloudHouseBuilder.ensureArrivalClear(cloud, plot);
        Vec3 spot = CloudHouseBuilder.arrival(plot);
        teleport(player, cloud, spot.x, spot.y, spot.z, 180.0F, 0.0F);
        tell(player, "The clouds catch you.", ChatFormatting.AQUA);
    }

    // =========================================================
    //  Internals
    // =========================================================

    private static CloudHouseData.ReturnPoint pointOf(ServerPlayer player) {
        ResourceLocation dim = player.level().dimension().location();
        return new CloudHouseData.ReturnPoint(dim.toString(),
                player.getX(), player.getY(), player.getZ(),
                player.getYRot(), player.getXRot());
    }

    private static void teleport(ServerPlayer player, ServerLevel level,
                                 double x, double y, double z, float yRot, float xRot) {
        // An empty set makes every coordinate and both rotations absolute.
        player.teleportTo(level, x, y, z, EnumSet.noneOf(RelativeMovement.class), yRot, xRot);
        // Falling into the rescue or portal would otherwise carry the built-up fall distance into
        // the landing and hurt the player.
        player.fallDistance = 0.0F;
        player.setDeltaMovement(Vec3.ZERO);
        // Make sure the new motion is sent to the client.
        player.hurtMarked = true;
    }

    /**
     * Finds a place to stand near a requested position, since the exact spot
     * may have become solid since the player left.
     *
     * Searches outward in growing rings, up to four blocks away.
     */
    private static Vec3 findSafeSpot(ServerLevel level, double x, double y, double z) {
        // Example: (10.7, 64.2, -3.1) rounds down to block (10, 64, -4).
        BlockPos base = BlockPos.containing(x, y, z);
        // Vertical offsets, nearest first, then only upward.
        final int[] dy = {0, 1, -1, 2, -2, 3, -3, 4, -4, 5, 6, 7, 8};
        for (int radius = 0; radius <= 4; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Only the ring itself, not the whole square: the inner
                    // area was already tried at the smaller radius.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                    // The first standable offset wins, so within a column the nearest height in
                    // this order is chosen over the whole ring.
                    for (int vy : dy) {
                        BlockPos feet = base.offset(dx, vy, dz);
                        if (isStandable(level, feet)) {
                            return Vec3.atBottomCenterOf(feet);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * A spot is standable when there is no collision or fluid at head and feet
     * and a sturdy floor beneath.
     */
    private static boolean isStandable(ServerLevel level, BlockPos feet) {
        BlockPos head = feet.above();
        BlockPos floor = feet.below();
        // The floor is not bounds-checked; a feet position at the lowest build height still reads
        // the block below it.
        if (!level.isInWorldBounds(feet) || !level.isInWorldBounds(head)) return false;

        BlockState atFeet = level.getBlockState(feet);
        BlockState atHead = level.getBlockState(head);
        if (!atFeet.getCollisionShape(level, feet).isEmpty()) return false;
        if (!atHead.getCollisionShape(level, head).isEmpty()) return false;
        if (!atFeet.getFluidState().isEmpty() || !atHead.getFluidState().isEmpty()) return false;
        // Never land inside a portal block.
        if (atFeet.is(ModBlocks.CLOUD_PORTAL.get())
                || atHead.is(ModBlocks.CLOUD_PORTAL.get())) return false;
        // The floor must be sturdy on its upper face; slabs placed low or fences do not count.
        return level.getBlockState(floor).isFaceSturdy(level, floor, Direction.UP);
    }

    private static void tell(ServerPlayer player, String message, ChatFormatting colour) {
        player.displayClientMessage(Component.literal(message).withStyle(colour), true);
    }
}
