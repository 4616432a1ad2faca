package com.renrodex.event;

import com.renrodex.RenroDex;
import com.renrodex.config.RankedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Per-item block list.
 *
 * The list lives in the config as plain strings -- exact ids like
 * "minecraft:blade_pottery_sherd", or wildcards with "*" before or after the id
 * ("minecraft:blade_*", "minecraft:*_potion", "*_shield"). Rank is not checked:
 * a blocked item is blocked for everyone.
 *
 * Registered items stay registered, so "blocked" means:
 *   - removed from the creative inventory and search tabs,
 *   - swept out of player inventories on a timer,
 *   - stripped out of opened containers and dropped mob loot,
 *   - and refused as item entities joining the level.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class BlockedItemHandler {

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Only the startup report is skipped here; every other handler checks the enabled flag
        // itself at the time it runs.
        if (!RankedConfig.BLOCK_ITEMS_ENABLED.get()) {
            RenroDex.LOGGER.info("Item blocking is disabled in config.");
            return;
        }
        List<? extends String> patterns = RankedConfig.BLOCKED_ITEMS.get();
        RenroDex.LOGGER.info("Item blocking active. {} pattern(s):",
                patterns.size());
        for (String pattern : patterns) {
            RenroDex.LOGGER.info("  {}", pattern);
        }

        // Log every registered item that some pattern matches.
        int totalMatched = 0;
        // Each item counts once, on the first pattern it matches, so the total is distinct items,
        // not pattern hits.
        for (Map.Entry<ResourceKey<Item>, Item> entry
                : BuiltInRegistries.ITEM.entrySet()) {
            String id = entry.getKey().location().toString();
            for (String pattern : patterns) {
                if (matches(id, pattern)) {
                    RenroDex.LOGGER.info("    blocks {}", id);
                    totalMatched++;
                    break;
                }
            }
        }
        RenroDex.LOGGER.info("Item blocking matches {} item(s) in total.", totalMatched);
    }

    /** Whether a stack is on the block list. */
    public static boolean isBlocked(ItemStack stack) {
        // Empty stacks are never blocked, so air slots and cleared slots fall straight through.
        if (stack.isEmpty()) return false;
        if (!RankedConfig.BLOCK_ITEMS_ENABLED.get()) return false;
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // An item without a registry key cannot be matched by id and is treated as allowed.
        if (key == null) return false;
        String id = key.toString();
        // The pattern list is read from config on every call, so config changes apply without a
        // restart.
        for (String pattern : RankedConfig.BLOCKED_ITEMS.get()) {
            if (matches(id, pattern)) return true;
        }
        return false;
    }

    /**
     * Matches an id against a pattern. Exact match, or a "*" wildcard on either
     * end ("*_shield", "minecraft:blade_*", "*blade*"). Not a full glob.
     */
    private static boolean matches(String id, String pattern) {
        // Null or blank entries in the config list never match anything.
        if (pattern == null || pattern.isBlank()) return false;
        // Both ends starred: substring match on the middle. The length check sends "**" here as a
        // suffix match on "*", and a lone "*" matches every id by endsWith("").
        if (pattern.startsWith("*") && pattern.endsWith("*") && pattern.length() > 2) {
            return id.contains(pattern.substring(1, pattern.length() - 1));
        }
        if (pattern.startsWith("*")) {
            // Leading star only: suffix match, so "*_shield" matches "minecraft:shield_foo" only
            // if it ends in "_shield".
            return id.endsWith(pattern.substring(1));
        }
        // Trailing star only: prefix match, so "minecraft:blade_*" covers every id starting
        // "minecraft:blade_".
        if (pattern.endsWith("*")) {
            return id.startsWith(pattern.substring(0, pattern.length() - 1));
        }
        // No star at either end is an exact comparison; a star in the middle is taken literally.
        return id.equals(pattern);
    }

    // =========================================================================
    //   Sweeps
    // =========================================================================

    /**
     * Strips blocked items out of player inventories. The interval is
     * config-driven. Only runs on the server.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()) return;
        if (!RankedConfig.BLOCK_ITEMS_ENABLED.get()) return;
        if (!RankedConfig.BLOCK_ITEMS_SWEEP_INVENTORY.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        int interval = RankedConfig.BLOCK_ITEMS_SWEEP_INTERVAL.get();
        // Sweeps only on ticks that are a multiple of the interval; with an interval of 100 a
        // blocked item can sit in the inventory for up to 100 ticks.
        if (player.tickCount % interval != 0) return;

        var inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (isBlocked(stack)) {
                if (RankedConfig.BLOCK_ITEMS_LOGGING.get()) {
                    RenroDex.LOGGER.info(
                            "Swept blocked item from {}: {}",
                            player.getName().getString(),
                            stack.getItem());
                }
                // The stack is deleted outright, not dropped, so onEntityJoin never sees it.
                inv.setItem(i, ItemStack.EMPTY);
            }
        }
    }

    /**
     * Removes blocked items from the creative inventory and search tabs.
     *
     * @see BuildCreativeModeTabContentsEvent
     */
    @SubscribeEvent
    public static void onBuildCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        if (!RankedConfig.BLOCK_ITEMS_ENABLED.get()) return;

        // Collect first, then remove, so the entry sets are not changed while
        // they are being iterated.
        List<ItemStack> toRemove = new ArrayList<>();
        // Parent and search entries are scanned separately; a stack found in both is queued twice.
        for (ItemStack s : event.getParentEntries()) {
            if (isBlocked(s)) toRemove.add(s);
        }
        for (ItemStack s : event.getSearchEntries()) {
            if (isBlocked(s)) toRemove.add(s);
        }
        for (ItemStack s : toRemove) {
            // Removal covers both the parent tab and the search tab in one call.
            event.remove(s, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
        }
        if (!toRemove.isEmpty() && RankedConfig.BLOCK_ITEMS_LOGGING.get()) {
            RenroDex.LOGGER.info(
                    "Removed {} blocked entry/entries from tab {}",
                    toRemove.size(), event.getTabKey().location());
        }
    }

    /**
     * Strips blocked items out of every slot of an opened container menu.
     * Contents that change while the menu stays open are not chased; the next
     * open clears them.
     */
    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (event.getEntity().level().isClientSide()) return;
        if (!RankedConfig.BLOCK_ITEMS_ENABLED.get()) return;

        AbstractContainerMenu menu = event.getContainer();
        if (menu == null) return;

        int cleared = 0;
        for (Slot slot : menu.slots) {
            ItemStack stack = slot.getItem();
            if (isBlocked(stack)) {
                // Every slot of the menu is cleared, which includes the player's own inventory
                // slots the menu shows.
                slot.set(ItemStack.EMPTY);
                cleared++;
            }
        }
        if (cleared > 0) {
            // Pushes the emptied slots to the client only when something was actually cleared.
            menu.broadcastChanges();
            if (RankedConfig.BLOCK_ITEMS_LOGGING.get()) {
                RenroDex.LOGGER.info(
                        "Swept {} blocked item(s) from a container opened by {}",
                        cleared, event.getEntity().getName().getString());
            }
        }
    }

    /**
     * Mob loot never reaches the inventory, so the sweep cannot get it -- it has
     * to be removed from the drops.
     */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        // Unlike the other handlers this does not check the enabled flag here; isBlocked returns
        // false when blocking is off, so nothing is removed.
        event.getDrops().removeIf(ie -> {
            boolean blocked = isBlocked(ie.getItem());
            if (blocked && RankedConfig.BLOCK_ITEMS_LOGGING.get()) {
                RenroDex.LOGGER.info("Blocked drop: {}", ie.getItem().getItem());
            }
            return blocked;
        });
    }

    /**
     * Thrown and dropped items: a blocked item entity is cancelled before it
     * joins the level.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof ItemEntity ie)) return;
        if (isBlocked(ie.getItem())) {
            if (RankedConfig.BLOCK_ITEMS_LOGGING.get()) {
                RenroDex.LOGGER.info("Blocked item entity: {}", ie.getItem().getItem());
            }
            // Cancelling keeps the entity out of the level entirely, so a thrown or dropped
            // blocked item disappears.
            event.setCanceled(true);
        }
    }
}
