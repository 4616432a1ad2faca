package com.renrodex.mixin;

import com.renrodex.cloud.CloudDimension;
import com.renrodex.cloud.CloudNetherPortals;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundLevelEventPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Links nether portals between the Cloud dimension and the Nether: inside the
 * Cloud only portals accepted by {@link CloudNetherPortals#leavingCloud} work,
 * and Nether portals with a return target lead back into the Cloud.
 */
@Mixin(NetherPortalBlock.class)
public abstract class NetherPortalBlockMixin {

    /**
     * Level event id sent to the travelling player when they arrive through a Cloud return portal.
     */
    private static final int PORTAL_TRAVEL_SOUND = 1032;

    @Inject(method = "getPortalDestination", at = @At("HEAD"), cancellable = true)
    private void ranked_adventurer$cloudLinks(ServerLevel level, Entity entity, BlockPos pos,
                                              CallbackInfoReturnable<DimensionTransition> cir) {
        // Only server players are rerouted; other entities always get the vanilla destination,
        // even inside the Cloud.
        if (!(entity instanceof ServerPlayer player)) return;
        if (CloudDimension.isCloud(level)) {
            // Cloud portals other than the tracked one do nothing (and must
            // not fall through to vanilla's dimension logic).
            if (!CloudNetherPortals.leavingCloud(player, pos)) cir.setReturnValue(null);
            return;
        }
        // Portals in dimensions other than the Cloud and the Nether keep vanilla behaviour.
        if (level.dimension() != Level.NETHER) return;

        BlockPos home = CloudNetherPortals.returnTarget(player, pos);
        // With no return target recorded for this portal, the Nether portal works as in vanilla.
        if (home == null) return;
        ServerLevel cloud = level.getServer().getLevel(CloudDimension.KEY);
        // If the Cloud level is not loaded, vanilla handles the portal instead of failing.
        if (cloud == null) return;
        Vec3 arrive = Vec3.atBottomCenterOf(home);
        // Arrives at the bottom centre of the home block with zero velocity and the player's
        // current facing; the callback plays the travel sound only for that player.
        cir.setReturnValue(new DimensionTransition(cloud, arrive, Vec3.ZERO,
            player.getYRot(), player.getXRot(), effectOnPlayer -> {
                if (effectOnPlayer instanceof ServerPlayer sp) {
                    sp.connection.send(new ClientboundLevelEventPacket(
                        PORTAL_TRAVEL_SOUND, BlockPos.ZERO, 0, false));
                }
            }));
    }

    // Nether portals in the Cloud never random-tick, so nothing spawns from them.
    @Inject(method = "randomTick", at = @At("HEAD"), cancellable = true)
    private void ranked_adventurer$noCloudSpawns(BlockState state, ServerLevel level, BlockPos pos,
                                                 RandomSource random, CallbackInfo ci) {
        if (CloudDimension.isCloud(level)) ci.cancel();
    }
}
