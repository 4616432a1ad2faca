/*
 * An item that belongs to one school of skill stone. Right-clicking on the server refuses with an
 * action-bar message when the player's skill list is full. Otherwise it sends the stone's school
 * id and the number of skills already held, so the player's screen can offer a skill choice. Every
 * check is made on the server; the client side only reports success.
 */
package com.renrodex.item;

import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.network.OpenStoneScreenPacket;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

public class SkillStoneItem extends Item {
	/**
	 * Set in the constructor and never changed, so each instance stays in one school.
	 */
	private final StoneType type;

	public SkillStoneItem(Properties properties, StoneType type) {
		super(properties);
		this.type = type;
	}

	public StoneType getType() {
		return type;
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);

		if (level.isClientSide()) {
			return InteractionResultHolder.success(stack);
		}

		PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());

		// Whether the list is full is decided by the progression data; this item only reads the
		// answer.
		if (data.isSkillListFull()) {
			player.displayClientMessage(
					Component.literal("4/4 skills already obtained. You cannot use this item.")
							.withStyle(ChatFormatting.RED),
					true
			);
			// Failing here means no packet is sent, so the choice screen never opens.
			return InteractionResultHolder.fail(stack);
		}

		if (player instanceof ServerPlayer serverPlayer) {
			PacketDistributor.sendToPlayer(
					serverPlayer,
					new OpenStoneScreenPacket(
							type.getId(),
							data.getSkills().size()
					)
			);
		}

		return InteractionResultHolder.success(stack);
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		// Shows the same short id that the packet sends.
		tooltip.add(Component.literal("School: " + type.getId()).withStyle(ChatFormatting.AQUA));
		tooltip.add(Component.literal("Right-click to choose a skill.").withStyle(ChatFormatting.GRAY));
		tooltip.add(Component.literal("The choice is permanent.").withStyle(ChatFormatting.DARK_RED));
		tooltip.add(Component.empty());
		tooltip.add(Component.literal("Obtained from loot chests, mob drops, and mining ore.").withStyle(ChatFormatting.DARK_GRAY));
		tooltip.add(Component.literal("All six schools are equally common.").withStyle(ChatFormatting.DARK_GRAY));
	}
}
