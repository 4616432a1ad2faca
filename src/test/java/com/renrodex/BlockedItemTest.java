/*
 * Exercises item blocking end to end with a running server and client: one test walks blocked
 * items through each place the blocking reaches (start-up log, creative tabs, inventory, throwing,
 * mob drops, opened containers), and the other checks the pattern matching itself against a custom
 * list. Both tests change static config shared with every other test, and the after-each hook puts
 * all of it back.
 */
package com.renrodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrodex.config.RankedConfig;
import com.renrodex.data.ModAttachments;
import com.renrodex.event.BlockedItemHandler;
import com.renrodex.network.OpenStoragePacket;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J25 item blocking with the default patterns, which match Iron's scroll, spell books and inks. */
class BlockedItemTest extends GameTest {

    @AfterEach
    @SuppressWarnings({"rawtypes", "unchecked"})
    void configDefaults() {
        // Every value of the spec is reset, not only the two changed here, so a test that fails
        // halfway still leaves the defaults for the next one.
        for (ModConfigSpec.ConfigValue v : RankedConfig.SPEC.getValues()) v.set(v.getDefault());
    }

    private static List<String> ids(Collection<ItemStack> stacks) {
        // Compares by path only, so the assertions can read "arcane_essence" rather than a full
        // namespaced id.
        return stacks.stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList();
    }

    private static boolean onGround(Item item) {
        // Scans every entity in the player's server level, so an item landing anywhere in it
        // counts, not only near the player.
        return player().serverLevel().getAllEntities().stream().anyMatch(e -> e instanceof ItemEntity ie && ie.getItem().is(item));
    }

    @Test
    void blockedItemsAreReportedHiddenSweptStrippedAndRefused() {
        // Start-up report, when the server starts.
        PrintStream err = System.err;
        // The start-up report goes to standard error, so System.err is swapped for a buffer around
        // the restart; the finally block restores the real stream even if the restart throws.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            LOADER.restartServer();
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("blocks irons_spellbooks:scroll"));
        assertTrue(log.toString().contains("Item blocking matches 3 item(s) in total."));

        // Creative tabs: only Iron's unblocked material is left, in the tab and in search.
        assertEquals(List.of("arcane_essence"), ids(ItemRegistry.TAB.getDisplayItems()));
        assertEquals(List.of("arcane_essence"), ids(ItemRegistry.TAB.getSearchTabDisplayItems()));

        // Inventory sweep: within a second the scroll is gone, on the client too.
        player().getInventory().add(new ItemStack(ItemRegistry.SCROLL));
        player().getInventory().add(new ItemStack(Items.BREAD));
        LOADER.tick(20);
        // The check reads the client's inventory, so the removal must also have been synced; the
        // bread, which is not blocked, has to survive the sweep.
        assertFalse(Minecraft.getInstance().player.getInventory().contains(new ItemStack(ItemRegistry.SCROLL)));
        assertTrue(Minecraft.getInstance().player.getInventory().contains(new ItemStack(Items.BREAD)));

        // Thrown: the ink never lands.
        player().drop(new ItemStack(ItemRegistry.COMMON_INK), false);
        // No ticks run between the drop and the check, so the ink must be stopped as it is thrown
        // rather than removed later.
        assertFalse(onGround(ItemRegistry.COMMON_INK));

        // Mob drops: a zombie that picked up a spell book leaves none when Dev kills it.
        Zombie zombie = EntityType.ZOMBIE.create(player().level());
        zombie.moveTo(player().getX() + 2, player().getY(), player().getZ());
        zombie.setItemSlotAndDropWhenKilled(EquipmentSlot.MAINHAND, new ItemStack(ItemRegistry.DIAMOND_SPELL_BOOK));
        player().level().addFreshEntity(zombie);
        // At 0.1 health a single attack from the player kills the zombie within this tick.
        zombie.setHealth(0.1F);
        player().attack(zombie);
        assertTrue(zombie.isDeadOrDying());
        assertFalse(onGround(ItemRegistry.DIAMOND_SPELL_BOOK));

        // Containers: opening the storage (key B) strips the ink in it and the book in Dev's pockets.
        progression().setRank(1);
        // The storage attachment is not cleared by the per-test reset, so the ink put in slot 0 is
        // checked to be gone afterwards, which also leaves the storage empty for later tests.
        player().getData(ModAttachments.STORAGE.get()).setItem(0, new ItemStack(ItemRegistry.COMMON_INK, 5));
        player().getInventory().add(new ItemStack(ItemRegistry.DIAMOND_SPELL_BOOK));
        PacketDistributor.sendToServer(OpenStoragePacket.INSTANCE);
        AbstractContainerMenu shown = ((AbstractContainerScreen<?>) Minecraft.getInstance().screen).getMenu();
        // The shown menu holds the storage and the player's inventory alike: no blocked stack may
        // remain in it, while the bread added earlier must still be listed.
        assertTrue(shown.getItems().stream().noneMatch(BlockedItemHandler::isBlocked));
        assertTrue(shown.getItems().stream().anyMatch(s -> s.is(Items.BREAD)));
        assertTrue(player().getData(ModAttachments.STORAGE.get()).getItem(0).isEmpty());
        assertFalse(player().getInventory().contains(new ItemStack(ItemRegistry.DIAMOND_SPELL_BOOK)));
    }

    @Test
    void patternsMatchWholeIdsExactlyOrByStarAtEitherEnd() {
        // The blank entry " " is among the patterns, yet the stick stays unblocked below, so a
        // blank pattern matches nothing; the star inside "minecraft:ap*le" is no wildcard, so
        // apple is not blocked.
        RankedConfig.BLOCKED_ITEMS.set(List.of("minecraft:diamond", "minecraft:gold_*", "*_pearl", "*ngot*", "minecraft:ap*le", " "));
        for (Item item : List.of(Items.DIAMOND, Items.GOLD_INGOT, Items.ENDER_PEARL, Items.IRON_INGOT, Items.NETHERITE_INGOT)) {
            assertTrue(BlockedItemHandler.isBlocked(new ItemStack(item)), item.toString());
        }
        // The scroll passes here because setting the list replaces the default patterns that would
        // block it.
        for (Item item : List.of(Items.DIAMOND_SWORD, Items.APPLE, Items.STICK, ItemRegistry.SCROLL)) {
            assertFalse(BlockedItemHandler.isBlocked(new ItemStack(item)), item.toString());
        }
        assertFalse(BlockedItemHandler.isBlocked(ItemStack.EMPTY));
        // A lone star blocks everything; blocking off blocks nothing.
        RankedConfig.BLOCKED_ITEMS.set(List.of("*"));
        assertTrue(BlockedItemHandler.isBlocked(new ItemStack(Items.STICK)));
        RankedConfig.BLOCK_ITEMS_ENABLED.set(false);
        // BLOCK_ITEMS_ENABLED overrides the list: even the lone star stops matching once it is
        // false.
        assertFalse(BlockedItemHandler.isBlocked(new ItemStack(Items.STICK)));
    }
}
