/*
 * Opening the guide is left to the client: on the server side of a use, the item sends the player
 * a packet, and both sides report success without changing the held stack.
 */
package com.renrodex.item;

import com.renrodex.network.OpenGuidePacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The Adventurer's Guide: using it asks the client to open the guide screen.
 */
public class GuideBookItem extends Item {
	public GuideBookItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// Only the server runs this branch, since the client's player is not a ServerPlayer, so
		// one packet goes out per use.
		if (player instanceof ServerPlayer serverPlayer) {
			PacketDistributor.sendToPlayer(serverPlayer, OpenGuidePacket.INSTANCE);
		}
		// sidedSuccess gives SUCCESS on the client and CONSUME on the server; the same stack is
		// returned, so the book is never used up.
		return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
	}
}
