/*
 * Blocks coin right-clicks on the client using the cached progression data, so a use the rules
 * reject never starts. Items with no coin rank pass straight through. A coin that is on cooldown
 * is refused silently; any other refusal also shows CoinRules' red reason on the action bar. A
 * separate tick hook stops a coin use already in progress once its cooldown starts.
 */
package com.renrodex.client;

import com.renrodex.RenroDex;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.item.CoinRules;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Client-side coin gate: refuses the use on the client.
 * The denial reason is shown on the action bar.
 */
@EventBusSubscriber(modid = RenroDex.MODID, value = Dist.CLIENT)
public class CoinUseGuard {

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickItem event) {
        // The event also fires for the server-side level, and the cache only holds the local
        // player's data, so only the client side is checked.
        if (!event.getLevel().isClientSide()) return;

        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();
        int coinRank = CoinRules.coinRankOf(stack);
        // A rank of zero or less means the stack is not a coin.
        if (coinRank <= 0) return;

        if (player.getCooldowns().isOnCooldown(stack.getItem())) {
            // On cooldown: refuse without a message.
            deny(event);
            return;
        }

        PlayerProgressionData data = ClientProgressionCache.get();
        // A null return means the use is allowed. Otherwise the string is the text shown to the
        // player.
        var refusal = CoinRules.refusal(data.getRank(), coinRank,
                data.isHighCoinLocked(), data.getCoinBoostTicks());
        if (refusal != null) {
            deny(event);
            // The true argument sends the message to the action bar instead of chat.
            player.displayClientMessage(Component.literal(refusal).withStyle(ChatFormatting.RED), true);
        }
    }

    /** Cut the use mid-charge when the coin goes on cooldown. */
    @SubscribeEvent
    public static void onUseTick(LivingEntityUseItemEvent.Tick event) {
        Minecraft mc = Minecraft.getInstance();
        // Tick events fire for every living entity the client uses items with, so only the local
        // player is handled.
        if (mc.player == null || event.getEntity() != mc.player) return;
        ItemStack using = event.getItem();
        if (CoinRules.coinRankOf(using) <= 0) return;
        if (mc.player.getCooldowns().isOnCooldown(using.getItem())) {
            mc.player.stopUsingItem();
        }
    }

    private static void deny(PlayerInteractEvent.RightClickItem event) {
        // Cancelling alone stops the use; the FAIL result is what the interaction reports back.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
    }
}
