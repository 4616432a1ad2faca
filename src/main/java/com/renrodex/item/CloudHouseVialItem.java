package com.renrodex.item;

import com.renrodex.config.RankedConfig;
import com.renrodex.registry.ModComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Opens a door to the player's Cloud House, spending charge that is restored by
 * crafting the vial with rank coins.
 */
public class CloudHouseVialItem extends CloudVialItem {

	public CloudHouseVialItem(Properties properties) {
		super(properties);
	}

	public static int capacity() {
		return RankedConfig.CLOUD_VIAL_CAPACITY.get();
	}

	public static int cost() {
		return RankedConfig.CLOUD_VIAL_USE_COST.get();
	}

	/**
	 * A vial without a stored charge counts as full. The value is clamped so a
	 * charge gained before the capacity was lowered cannot overhang it.
	 */
	public static int chargeOf(ItemStack stack) {
		// A stack with no stored charge reads as full capacity, so a fresh vial starts full.
		return Mth.clamp(stack.getOrDefault(ModComponents.CHARGE.get(), capacity()), 0, capacity());
	}

	public static void setCharge(ItemStack stack, int charge) {
		// Setting clamps to 0..capacity, so overspending stops at 0 and never goes negative.
		stack.set(ModComponents.CHARGE.get(), Mth.clamp(charge, 0, capacity()));
	}

	@Override
	protected boolean hasCharge(ItemStack stack) {
		return chargeOf(stack) >= cost();
	}

	@Override
	protected String emptyMessage() {
		return "The vial has run dry. Craft it with rank coins to recharge it.";
	}

	@Override
	protected void spend(ItemStack stack, Player player) {
		// Creative players do not spend charge.
		if (player.getAbilities().instabuild) {
			return;
		}
		// hasCharge was checked before placing, so charge is at least cost here unless the config
		// changed in between.
		setCharge(stack, chargeOf(stack) - cost());
	}

	/**
	 * The durability bar shows the charge.
	 */
	@Override
	public boolean isBarVisible(ItemStack stack) {
		return true;
	}

	@Override
	public int getBarWidth(ItemStack stack) {
		// 13 is the full bar width in pixels. Example: charge 30 of capacity 100 gives round(3.9)
		// = 4. The max guards a capacity of 0.
		return Math.round(13.0f * chargeOf(stack) / Math.max(1, capacity()));
	}

	@Override
	public int getBarColor(ItemStack stack) {
		return hasCharge(stack) ? 0x55AAFF : 0xFF5555;
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		int charge = chargeOf(stack);
		// Whole trips only, rounded down; the max guards a cost of 0 from dividing by zero.
		int trips = charge / Math.max(1, cost());
		tooltip.add(Component.literal("Charge: " + charge + " / " + capacity())
				.withStyle(trips > 0 ? ChatFormatting.AQUA : ChatFormatting.RED));
		tooltip.add(Component.literal(trips == 1 ? "Enough for 1 trip" : "Enough for " + trips + " trips")
				.withStyle(ChatFormatting.GRAY));
		tooltip.add(Component.empty());
		tooltip.add(Component.literal("Use on the ground to open a door to your Cloud House.")
				.withStyle(ChatFormatting.DARK_GRAY));
		tooltip.add(Component.literal("Craft it with rank coins to recharge it.")
				.withStyle(ChatFormatting.DARK_GRAY));
	}
}
