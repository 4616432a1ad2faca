package com.renrodex.flight;

import com.renrodex.config.RankedConfig;
import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Cancels fall damage and fly-into-wall damage for players who are gliding or
 * have just stopped gliding, each behind its own config switch.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class GlideDamageHandler {

	/**
	 * Whether this player is gliding or still inside the grace ticks after a
	 * glide ended.
	 */
	private static boolean recentlyGliding(Player player) {
		PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
		return data.isGlideActive() || data.getGlideGraceTicks() > 0;
	}

	@SubscribeEvent
	public static void onFall(LivingFallEvent event) {
		// The fall and wall checks read separate switches, so either can be turned off alone.
		if (!RankedConfig.PREVENT_GLIDE_FALL_DAMAGE.get()) {
			return;
		}
		if (!(event.getEntity() instanceof Player player)) {
			return;
		}
		// Only the server decides damage; the client copy of the data may lag behind.
		if (player.level().isClientSide()) {
			return;
		}
		if (recentlyGliding(player)) {
			// Zero the distance as well as cancelling the event.
			event.setDistance(0);
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onIncomingDamage(LivingIncomingDamageEvent event) {
		if (!RankedConfig.PREVENT_GLIDE_WALL_DAMAGE.get()) {
			return;
		}
		if (!(event.getEntity() instanceof Player player)) {
			return;
		}
		if (player.level().isClientSide()) {
			return;
		}
		// Other damage taken while gliding still lands; only flying into a wall is cancelled.
		if (!event.getSource().is(DamageTypes.FLY_INTO_WALL)) {
			return;
		}
		if (recentlyGliding(player)) {
			event.setCanceled(true);
		}
	}
}
