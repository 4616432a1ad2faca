package com.renrodex.confluence;

import com.renrodex.data.MobRankData;
import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.event.SkillXpHandler;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Combat triggers for the per-hit confluences, and the fire and freezing
 * immunities of Conflagration and Permafrost.
 * <p>
 * Thermal Shock reads when the mob was last hit from its rank attachment;
 * Reaper and Opening Strike read its health fraction at the moment of the hit.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class ConfluenceCombatHandler {

    /** Below this fraction of maximum health, an enemy counts as 'failing'. */
    private static final float REAPER_THRESHOLD = 0.40f;

    /** The Thermal Shock window: hit twice within 3 seconds. */
    private static final long THERMAL_WINDOW = 60;

    /** How long Cold Blood's chill lasts. */
    private static final int CHILL_TICKS = 60;

    /** Firestorm's knockback strength. */
    private static final double FIRESTORM_KNOCKBACK = 0.4;

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        // Bonus and side effects run only on the server.
        if (victim.level().isClientSide()) {
            return;
        }
        // Players are never given the damage bonus as victims. This also keeps the handler clear
        // of the immunity handler's players.
        if (victim instanceof Player) {
            return;
        }

        // Damage with no responsible player is skipped, so the last-hit tick isn't updated for it
        // either.
        ServerPlayer player = SkillXpHandler.responsiblePlayer(event.getSource());
        if (player == null) {
            return;
        }

        MobRankData victimData = victim.getData(ModAttachments.MOB_RANK.get());
        long now = victim.level().getGameTime();

        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        Confluences.Result result = Confluences.detect(data);
        if (result != null && result.confluence() != null) {
            // Rank passes in as is; bonusFor lifts ranks below 1 to 1.
            double bonus = bonusFor(result, data.getRank(), victim, victimData, now);
            if (bonus > 0) {
                // Multiplicative: 0.12 bonus turns 10 damage into 11.2.
                event.setAmount((float) (event.getAmount() * (1.0 + bonus)));
            }

            // Side effects run on every hit by a player with the confluence, even when the bonus
            // condition failed.
            applySideEffects(result, player, victim, event.getSource());
        }

        // Recorded after the bonus, so Thermal Shock reads the previous hit.
        victimData.setLastHitTick(now);
    }

    /**
     * Conflagration makes the player immune to fire, Permafrost to freezing.
     */
    @SubscribeEvent
    public static void onPlayerDamaged(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (player.level().isClientSide()) {
            return;
        }
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        Confluences.Result result = Confluences.detect(data);
        if (result == null || result.confluence() == null) {
            return;
        }
        if (!result.tier().hasBinaryEffects()) {
            // Both immunities are switched off at tiers without binary effects.
            return;
        }
        DamageSource source = event.getSource();
        if (result.confluence() == Confluence.CONFLAGRATION && isFire(source)) {
            // Cancelling alone would leave the player burning, or frozen below, visually and for
            // later ticks.
            player.clearFire();
            event.setCanceled(true);
        } else if (result.confluence() == Confluence.PERMAFROST && isFreezing(source)) {
            player.setTicksFrozen(0);
            event.setCanceled(true);
        }
    }

    private static boolean isFire(DamageSource source) {
        return source.is(DamageTypeTags.IS_FIRE);
    }

    private static boolean isFreezing(DamageSource source) {
        return source.is(DamageTypeTags.IS_FREEZING);
    }

    /**
     * Non-damage effects that fire alongside the bonus.
     */
    private static void applySideEffects(Confluences.Result result, ServerPlayer player, LivingEntity victim, DamageSource source) {
        switch (result.confluence()) {
            case COLD_BLOOD -> victim.addEffect(
                    new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, CHILL_TICKS, 0, false, true));
            case FIRESTORM -> {
                // Knockback pushes along the opposite of its x/z arguments, so passing -dx, -dz
                // sends the victim away from the player.
                double dx = victim.getX() - player.getX();
                double dz = victim.getZ() - player.getZ();
                // A zero vector has no direction to push along, so knockback is skipped.
                if (dx != 0 || dz != 0) {
                    victim.knockback(FIRESTORM_KNOCKBACK, -dx, -dz);
                }
            }
            default -> {
                // no hit-time side effect
            }
        }
    }

    /** The percent bonus for the condition being met, or 0 if it is not. */
    private static double bonusFor(Confluences.Result result, int rank, LivingEntity victim,
                                   MobRankData victimData, long now) {
        boolean applies = switch (result.confluence()) {
            // Window is inclusive: hits 60 ticks apart still count. A victim never hit may read a
            // last-hit tick that makes this fail, depending on its default.
            case THERMAL_SHOCK -> now - victimData.getLastHitTick() <= THERMAL_WINDOW;
            // Guards against division by zero when the maximum health is 0.
            case REAPER -> victim.getMaxHealth() > 0
                    && victim.getHealth() / victim.getMaxHealth() < REAPER_THRESHOLD;
            case OPENING_STRIKE -> victim.getHealth() >= victim.getMaxHealth();
            case COLD_BLOOD -> isChilled(victim);
            default -> false;
        };
        if (!applies) {
            return 0;
        }

        // The first percent effect gives the bonus, scaled by tier and rank.
        for (ConfluenceEffect effect : result.confluence().getEffects()) {
            if (effect.format() == ConfluenceEffect.Format.PERCENT) {
                // Rank is at least 1, so a rank of 0 still gives the rank-1 value.
                return effect.valueAt(result.tier(), Math.max(1, rank));
            }
        }
        return 0;
    }

    /**
     * Whether the target is slowed by cold: freezing, vanilla slowness, or the
     * chilled effect from Iron's Spellbooks when that mod is present.
     */
    private static boolean isChilled(LivingEntity victim) {
        if (victim.isFullyFrozen() || victim.getTicksFrozen() > 0) {
            return true;
        }
        if (victim.hasEffect(MobEffects.MOVEMENT_SLOWDOWN)) {
            return true;
        }
        // Any lookup failure, for example a missing registry entry, is treated as not chilled.
        try {
            var registry = victim.level().registryAccess().registryOrThrow(Registries.MOB_EFFECT);
            var chilled = registry.get(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "chilled"));
            // A null result means the other mod's effect isn't registered.
            return chilled != null && victim.hasEffect(registry.wrapAsHolder(chilled));
        } catch (Throwable t) {
            return false;
        }
    }
}
