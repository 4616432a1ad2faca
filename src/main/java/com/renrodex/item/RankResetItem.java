/*
 * Right-clicking on the server reads the player's progression data. It refuses with an action-bar
 * message when there is nothing to reset; otherwise it sends the current rank and skill count to
 * the player, where they open the reset screen.
 */
package com.renrodex.item;

import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.network.OpenResetScreenPacket;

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

public class RankResetItem extends Item {

    public RankResetItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // The client only reports success; every check and the packet happen on the server.
        if (level.isClientSide()) {
            return InteractionResultHolder.success(stack);
        }

        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());

        // Both must hold to refuse: a rank 0 player with one skill still gets the screen.
        if (data.getSkills().isEmpty() && data.getRank() <= 0) {
            player.displayClientMessage(
                    Component.literal("You have nothing to reset.")
                            .withStyle(ChatFormatting.GRAY),
                    true
            );
            return InteractionResultHolder.fail(stack);
        }

        // The packet can only be addressed to a ServerPlayer.
        if (player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(
                    serverPlayer,
                    new OpenResetScreenPacket(
                            data.getRank(),
                            data.getSkills().size()
                    )
            );
        }

        return InteractionResultHolder.success(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("Resets your rank to 0 and removes all skills.").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal("Consumed on use. This cannot be undone.").withStyle(ChatFormatting.DARK_RED));
    }
}
