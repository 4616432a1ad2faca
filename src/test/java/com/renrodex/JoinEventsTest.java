/*
 * Checks what the server does around joining and rank changes: rank advancements granted and
 * revoked by a periodic check, the guide book handed out only on a first login, and a full
 * inventory resend two seconds after joining. Restarting the server through the loader is used as
 * a login, and the one-second and two-second windows are reached by ticking the loader.
 */
package com.renrodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrodex.registry.ModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** J18 rank advancements, J9's guide on first login, J36 inventory resync after a join. */
class JoinEventsTest extends GameTest {

    private static boolean achieved(String path) {
        // Looks the advancement up by path under the mod id and asks the player's progress whether
        // it is done.
        var holder = LOADER.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath(RenroDex.MODID, path));
        return player().getAdvancements().getOrStartProgress(holder).isDone();
    }

    private static int guides(Inventory inventory) {
        return inventory.countItem(ModItems.GUIDE_BOOK.get());
    }

    @Test
    void rankAdvancementsFollowTheRankWithinASecond() {
        LOADER.runCommand("/ranked_adventurer setrank 2");
        // Twenty ticks, one second, let the rank check run before the asserts.
        LOADER.tick(20);
        assertTrue(messages().contains("Dev has made the advancement [Rank 2]"));
        assertTrue(achieved("root") && achieved("rank_1") && achieved("rank_2"));
        assertFalse(achieved("rank_3"));

        LOADER.runCommand("/ranked_adventurer setrank 0");
        LOADER.tick(20);
        // Dropping to rank 0 revokes the rank advancements while the root stays granted.
        assertFalse(achieved("rank_1") || achieved("rank_2"));
        assertTrue(achieved("root"));
    }

    @Test
    void guideGivenOnFirstLoginOnly() {
        LOADER.restartServer();
        // One tick after the restart lets the book reach the client, whose inventory is checked
        // next.
        LOADER.tick();
        assertEquals(1, guides(player().getInventory()));
        assertEquals(1, guides(Minecraft.getInstance().player.getInventory()));

        // Thrown away, it is not given again; a player already holding one gets no second copy.
        player().getInventory().clearContent();
        LOADER.restartServer();
        assertEquals(0, guides(player().getInventory()));
        // resetPlayer replaces the progression data and with it the record of a received guide, so
        // the next restart is a first login again.
        resetPlayer();
        player().getInventory().add(new ItemStack(ModItems.GUIDE_BOOK.get()));
        LOADER.restartServer();
        assertEquals(1, guides(player().getInventory()));
        assertTrue(progression().hasReceivedGuide());

        // With no room, the book is dropped at Dev's feet.
        resetPlayer();
        // Slots 0 to 35 are the main inventory; a full stack in each leaves no room for the book.
        for (int i = 0; i < 36; i++) player().getInventory().setItem(i, new ItemStack(Items.STICK, 64));
        LOADER.restartServer();
        assertEquals(0, guides(player().getInventory()));
        assertTrue(player().serverLevel().getAllEntities().stream()
                .anyMatch(e -> e instanceof ItemEntity ie && ie.getItem().is(ModItems.GUIDE_BOOK.get())));
    }

    @Test
    void clientInventoryResentTwoSecondsAfterJoin() {
        LOADER.restartServer();
        // The client shows an item the server never gave (a desync); the resend puts it right.
        Inventory client = Minecraft.getInstance().player.getInventory();
        client.setItem(8, new ItemStack(Items.DIAMOND));
        // After 39 ticks the wrong item still shows; the 40th tick, two seconds in, brings the
        // resend.
        LOADER.tick(39);
        assertTrue(client.getItem(8).is(Items.DIAMOND));
        LOADER.tick();
        assertTrue(client.getItem(8).isEmpty());
    }
}
