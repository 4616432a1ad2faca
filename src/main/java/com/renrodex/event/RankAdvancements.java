package com.renrodex.event;

import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Keeps vanilla advancements in step with the player's rank, so promotions show up
 * in the standard advancement toasts. Each rank N maps to advancement
 * {@code ranked_adventurer:rank_N}; ranks up to the current one are granted and
 * higher ones revoked.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class RankAdvancements {

    private static final String CRITERION = "granted";
    private static final int CHECK_INTERVAL = 20; // ticks between rank checks

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The check runs once every 20 ticks, so a rank change can show up to a second late.
        if (player.tickCount % CHECK_INTERVAL != 0) return;

        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        // Advancements are synced only when the rank has changed since the last sync, which keeps
        // the per-second check cheap.
        if (data.getRank() == data.getLastAdvancementRank()) return;

        sync(player, data.getRank());
        data.setLastAdvancementRank(data.getRank());
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Reconcile advancements with the stored rank on every login.
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        sync(player, data.getRank());
        // The rank is stored as synced, so the next tick check does not sync it again.
        data.setLastAdvancementRank(data.getRank());
    }

    /** Grants advancements for every rank up to {@code rank}, tops up missing root, and revokes rank advancements above it. */
    private static void sync(ServerPlayer player, int rank) {
        PlayerAdvancements progress = player.getAdvancements();

        // Ranks are checked in ascending order, so toasts for several ranks gained at once come
        // out low to high. A missing rank advancement is skipped.
        for (int r = 1; r <= PlayerProgressionData.MAX_RANK; r++) {
            AdvancementHolder holder = find(player, "rank_" + r);
            if (holder == null) continue;
            boolean shouldHave = r <= rank;
            boolean hasIt = progress.getOrStartProgress(holder).isDone();
            if (shouldHave && !hasIt) {
                progress.award(holder, CRITERION);
            } else if (!shouldHave && hasIt) {
                progress.revoke(holder, CRITERION);
            }
        }

        // Make sure the root advancement is granted once the player has a rank.
        AdvancementHolder root = find(player, "root");
        // Rank 0 never grants the root advancement, and nothing here revokes it once it has been
        // granted.
        if (root != null && rank >= 1 && !progress.getOrStartProgress(root).isDone()) {
            progress.award(root, CRITERION);
        }
    }

    private static AdvancementHolder find(ServerPlayer player, String path) {
        return player.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("ranked_adventurer", path));
    }
}
