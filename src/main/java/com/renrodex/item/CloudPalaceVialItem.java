package com.renrodex.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A vial that never runs out and spends nothing when a door is opened.
 */
public class CloudPalaceVialItem extends CloudVialItem {

	public CloudPalaceVialItem(Properties properties) {
		super(properties);
	}

	@Override
	protected boolean hasCharge(ItemStack stack) {
		// Nothing ever runs out.
		return true;
	}

	@Override
	protected String emptyMessage() {
		// Never shown, since hasCharge is always true.
		return "";
	}

	@Override
	protected void spend(ItemStack stack, Player player) {
		// Free to use.
	}

	/**
	 * Always glints.
	 */
	@Override
	public boolean isFoil(ItemStack stack) {
		return true;
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.literal("Never needs recharging").withStyle(ChatFormatting.GOLD));
		// The tooltip text alone does not make the vial soulbound; that has to be done elsewhere.
		tooltip.add(Component.literal("Soulbound: returns to you if you die").withStyle(ChatFormatting.LIGHT_PURPLE));
		tooltip.add(Component.empty());
		tooltip.add(Component.literal("Use on the ground to open a door to your Cloud House.")
				.withStyle(ChatFormatting.DARK_GRAY));
	}
}
