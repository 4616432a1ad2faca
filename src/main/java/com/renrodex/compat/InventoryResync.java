/*
 * Pushes a full inventory sync to a server player's client at one or two configured tick delays
 * after they log in, respawn or change dimension. Each trigger resets the player's counter in
 * SINCE_JOIN to 0. The post-tick handler advances that counter and calls resend at the delays. The
 * entry is dropped after the later delay or on logout.
 */
package com.renrodex.compat;

import com.renrodex.config.RankedConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Re-sends the player's inventory to their client a few ticks after joining,
 * respawning, or changing dimension.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public final class InventoryResync {
    /**
     * Ticks since the last trigger, keyed by player UUID; the tick handler acts only for players
     * that have an entry.
     */
    private static final Map<UUID, Integer> SINCE_JOIN = new HashMap<>();

    private InventoryResync() {
    }

    private static void start(Player player) {
        if (!(player instanceof ServerPlayer)) {
            return;
        }
        if (!RankedConfig.RESYNC_INVENTORY_ON_JOIN.get()) {
            return;
        }
        SINCE_JOIN.put(player.getUUID(), 0);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        start(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        start(event.getEntity());
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        start(event.getEntity());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        SINCE_JOIN.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        Integer ticks = SINCE_JOIN.get(player.getUUID());
        if (ticks == null) {
            return;
        }

        int now = ticks + 1;
        int first = RankedConfig.RESYNC_FIRST_DELAY_TICKS.get();
        int second = RankedConfig.RESYNC_SECOND_DELAY_TICKS.get();

        // The counter first reaches 1 here, so a first delay below 1 never fires, and a second
        // delay of 0 or less turns the second resend off. For example, with delays 5 and 40 it
        // resends at 5 and at 40, and the entry is removed at 40.
        if (now == first || (second > 0 && now == second)) {
            resend(player);
        }

        if (now >= Math.max(first, second)) {
            SINCE_JOIN.remove(player.getUUID());
        } else {
            SINCE_JOIN.put(player.getUUID(), now);
        }
    }

    public static void resend(ServerPlayer player) {
        player.inventoryMenu.sendAllDataToRemote();
        // An open container is re-sent only when it is not the inventory menu, so that menu is not
        // sent twice.
        if (player.containerMenu != player.inventoryMenu) {
            player.containerMenu.sendAllDataToRemote();
        }
    }
}
