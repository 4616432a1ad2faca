package com.renrodex.confluence;

import com.renrodex.config.RankedConfig;
import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;

/**
 * Heal-driven confluences — Sanctified, Cauterise, Hearthfrost, Transfusion, Forge Heart.
 * All hang off {@link LivingHealEvent}, amplifying or reacting to a heal the player
 * received.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class ConfluenceHealHandler {

    // Transfusion's splash range, in blocks.
    private static final double TRANSFUSION_RADIUS = 3.0;

    @SubscribeEvent
    public static void onHeal(LivingHealEvent event) {
        // Heal events also fire on the client; only the server applies the bonuses, so nothing is
        // counted twice.
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION);
        Confluences.Result result = Confluences.detect(data);
        if (result == null || result.confluence() == null) return;
        int rank = Math.max(1, data.getRank());

        // This is the heal before any amplification, so the Transfusion splash and the threshold
        // both use the unmodified amount.
        float amount = event.getAmount();
        // Only a heal at or above the configured minimum triggers the splash/cleanse.
        boolean deliberate = amount >= RankedConfig.CONFLUENCE_MIN_HEAL.get();

        switch (result.confluence()) {
            case SANCTIFIED, FORGE_HEART, HEARTHFROST -> {
                double bonus = percentEffect(result, rank);
                // For example, a 4 heal with a 0.25 bonus becomes 5.
                if (bonus > 0) event.setAmount((float) (amount * (1.0 + bonus)));
            }
            case CAUTERISE -> {
                // Cauterise's cleanse is binary, so Lesser tiers never get it.
                if (deliberate && result.tier().hasBinaryEffects()) removeOneHarmfulEffect(player);
            }
            case TRANSFUSION -> {
                double share = percentEffect(result, rank);
                // The splash uses a share of the heal; it does not reduce the heal the player
                // receives.
                if (deliberate && share > 0) splashNearby(player, (float) (amount * share));
            }
            default -> { /* not heal-driven */ }
        }
    }

    /** The first PERCENT, NONE-target effect value for this confluence at the given tier/rank. */
    private static double percentEffect(Confluences.Result result, int rank) {
        // Only the first matching effect is used; any later PERCENT/NONE entries are ignored.
        for (ConfluenceEffect fx : result.confluence().getEffects()) {
            if (fx.format() == ConfluenceEffect.Format.PERCENT
                    && fx.target() == ConfluenceEffect.Target.NONE) {
                return fx.valueAt(result.tier(), rank);
            }
        }
        return 0;
    }

    /** Cauterise: drop the shortest-remaining debuff — the next one due to fall off anyway. */
    private static void removeOneHarmfulEffect(LivingEntity entity) {
        MobEffectInstance shortest = null;
        for (var inst : entity.getActiveEffects()) {
            if (inst.getEffect().value().getCategory()
                    != MobEffectCategory.HARMFUL) continue;
            // Ties keep the first effect found in iteration order.
            if (shortest == null || inst.getDuration() < shortest.getDuration()) shortest = inst;
        }
        if (shortest != null) entity.removeEffect(shortest.getEffect());
    }

    /** Deal magic damage to nearby non-player living entities. */
    private static void splashNearby(ServerPlayer player, float amount) {
        // A zero or negative share deals no damage.
        if (amount <= 0) return;
        List<LivingEntity> nearby = player.level().getEntitiesOfClass(
                LivingEntity.class,
                player.getBoundingBox().inflate(TRANSFUSION_RADIUS),
                e -> e != player && !(e instanceof Player) && e.isAlive());
        for (LivingEntity target : nearby) target.hurt(player.damageSources().magic(), amount);
    }
}
