/*
 * A coin item minted for one fixed rank; its tooltip shows that rank in its own colour and
 * describes crafting coins up and breaking them down.
 */
package com.renrodex.item;

import com.renrodex.event.MobRankHandler;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class RankCoinItem extends Item {
	private final int rank;

	public RankCoinItem(Properties properties, int rank) {
		super(properties);
		this.rank = rank;
	}

	public int getRank() {
		return rank;
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.literal("Rank " + rank).withStyle(MobRankHandler.rankColour(rank)));
		tooltip.add(Component.empty());
		tooltip.add(Component.literal("Dropped by rank " + rank + " enemies.").withStyle(ChatFormatting.DARK_GRAY));

		// Rank 5 gets no upgrade line and rank 1 no breakdown line; a rank 3 coin shows both
		// lines.
		if (rank < 5) {
			tooltip.add(Component.literal("9 craft into one rank " + (rank + 1) + " coin.")
					.withStyle(ChatFormatting.DARK_GRAY));
		}
		if (rank > 1) {
			tooltip.add(Component.literal("1 breaks down into nine rank " + (rank - 1) + " coins.")
					.withStyle(ChatFormatting.DARK_GRAY));
		}
	}
}
