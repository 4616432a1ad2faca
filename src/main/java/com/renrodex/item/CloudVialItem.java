package com.renrodex.item;

import com.renrodex.cloud.CloudDimension;
import com.renrodex.cloud.CloudPortalPlacer;
import com.renrodex.config.RankedConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Base for vials that open a door to the Cloud House when used on the ground.
 *
 * <p>Subclasses decide whether there is charge left and how a use is paid for.
 */
public abstract class CloudVialItem extends Item {

	protected CloudVialItem(Properties properties) {
		super(properties);
	}

	/** Whether this vial has anything left to open a door with. */
	protected abstract boolean hasCharge(ItemStack stack);

	/** What to tell the player when it does not. */
	protected abstract String emptyMessage();

	/**
	 * Pay for one opening, however that is kept count of.
	 *
	 * <p>Called only once a portal has been placed, so nothing is spent on a
	 * door that never opened.
	 */
	protected abstract void spend(ItemStack stack, Player player);

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Player player = context.getPlayer();
		Level level = context.getLevel();
		if (player == null) {
			return InteractionResult.PASS;
		}

		// No charge or portal check runs on the client, so it reports success even when the server
		// refuses.
		if (level.isClientSide()) {
			// Report success on the client so the arm swings; no state changes here.
			return InteractionResult.sidedSuccess(true);
		}

		if (!(player instanceof ServerPlayer serverPlayer) || !(level instanceof ServerLevel serverLevel)) {
			return InteractionResult.FAIL;
		}

		ItemStack stack = context.getItemInHand();

		// Refused before anything is spent.
		if (CloudDimension.isCloud(level)) {
			say(serverPlayer, "You are already home.", ChatFormatting.GRAY);
			return InteractionResult.FAIL;
		}

		if (!hasCharge(stack)) {
			say(serverPlayer, emptyMessage(), ChatFormatting.RED);
			return InteractionResult.FAIL;
		}

		CloudPortalPlacer.Result result = CloudPortalPlacer.tryPlace(
				serverPlayer, serverLevel, context.getClickedPos(), context.getClickedFace());

		if (result != CloudPortalPlacer.Result.OK) {
			say(serverPlayer, result.message(), ChatFormatting.RED);
			return InteractionResult.FAIL;
		}

		spend(stack, serverPlayer);
		// The cooldown is added only after a door opens; refused uses start no cooldown.
		serverPlayer.getCooldowns().addCooldown(this, RankedConfig.CLOUD_VIAL_COOLDOWN_TICKS.get());
		return InteractionResult.sidedSuccess(false);
	}

	private static void say(ServerPlayer player, String message, ChatFormatting colour) {
		// The true flag shows the message above the hotbar rather than in chat.
		player.displayClientMessage(Component.literal(message).withStyle(colour), true);
	}
}
