package com.renrodex.event;

import com.renrodex.config.RankedConfig;
import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.spell.SkillProgression;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Rank-gap damage scaling: when an enemy's rank is at least the configured threshold above the
 * player's effective rank, the player's damage to it is scaled by the outgoing multiplier and its
 * damage to the player by the incoming multiplier. Enemies of rank 0 (not ranked) count as no gap.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class RankGapDamageHandler {

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (event.getEntity().level().isClientSide()) {
            return;
        }
        // When disabled, both outgoing and incoming damage are left untouched.
        if (!RankedConfig.RANK_GAP_PENALTY_ENABLED.get()) {
            return;
        }
        LivingEntity victim = event.getEntity();
        Entity source = event.getSource().getEntity();
        int threshold = RankedConfig.RANK_GAP_THRESHOLD.get();

        // Outgoing: a player below the gap hits the enemy for less. The gap is computed the same
        // way as on the incoming side, so the two always agree on what "the gap" is.
        if (source instanceof ServerPlayer player && !(victim instanceof Player)) {
            int gap = gapAbove(player, MobRankHandler.rankOf(victim));
            if (gap >= threshold) {
                float scaled = (float) (event.getAmount() * RankedConfig.RANK_GAP_OUTGOING_MULT.get());
                event.setAmount(scaled);
            }
            // Returns even below the threshold so a player's hit never falls through to the
            // incoming branch.
            return;
        }

        // Incoming: a higher-ranked attacker hits the player for more.
        if (victim instanceof ServerPlayer player && source instanceof LivingEntity attacker) {
            int gap = gapAbove(player, MobRankHandler.rankOf(attacker));
            if (gap >= threshold) {
                float scaled = (float) (event.getAmount() * RankedConfig.RANK_GAP_INCOMING_MULT.get());
                event.setAmount(scaled);
            }
        }
    }

    /** The rank gap seen from a player's side: how far the enemy is above her effective rank.
     * Negative for weaker enemies; 0 when the enemy has no rank (rank 0 or below). */
    private static int gapAbove(ServerPlayer player, int enemyRank) {
        // Unranked enemies give a gap of 0, so a threshold of 0 or below would still scale damage
        // against them.
        if (enemyRank <= 0) {
            return 0;
        }
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION);
        // The player's stored rank goes through the effective-rank mapping, so both branches
        // measure against the same value.
        return enemyRank - SkillProgression.effectiveRank(data.getRank());
    }

}
