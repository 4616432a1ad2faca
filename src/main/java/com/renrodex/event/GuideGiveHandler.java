package com.renrodex.event;

import com.renrodex.RenroDex;
import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * On a player's FIRST login, hand them the Rank Guide.
 *
 * @see PlayerEvent.PlayerLoggedInEvent
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class GuideGiveHandler {

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        // Check the flag AND the inventory, not the flag alone.
        //
        // The flag and the book are two separate pieces of state, so they can
        // disagree. A player who already has the book gets the flag set instead
        // of a second copy.
        if (data.hasReceivedGuide()) return;
        // A player who already holds the book gets only the flag set, not a second copy.
        if (alreadyHasGuide(player)) {
            data.setReceivedGuide(true);
            RenroDex.LOGGER.info(
                    "Repaired the guide flag for {} -- they already had the book.",
                    player.getName().getString());
            return;
        }
        // The flag is set before the book is handed over, so it is never given twice even if
        // adding fails.
        data.setReceivedGuide(true);

        ItemStack book = new ItemStack(ModItems.GUIDE_BOOK.get());
        // When the inventory is full the book is dropped at the player instead of being lost.
        if (!player.getInventory().add(book)) {
            // No room -- drop it at the player's feet rather than lose it.
            player.drop(book, false);
        }
    }

    /**
     * Whether the book is already anywhere in the player's inventory.
     *
     * @see Inventory#getItem(int)
     */
    private static boolean alreadyHasGuide(ServerPlayer player) {
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            // Main, armour and offhand slots are all part of the container size checked here.
            if (inv.getItem(i).is(ModItems.GUIDE_BOOK.get())) return true;
        }
        return false;
    }
}
