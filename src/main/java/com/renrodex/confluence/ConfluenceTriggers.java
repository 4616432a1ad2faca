package com.renrodex.confluence;

import com.renrodex.RenroDex;
import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.event.SkillXpHandler;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Fires Confluence effects where a <em>hook</em> is needed - something the passive attributes
 * cannot do.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class ConfluenceTriggers {

    /** Seconds Conflagration sets a target alight when the player damages it. */
    private static final int IGNITE_SECONDS = 4;

    /** Radius Permafrost's slow field reaches, in blocks. */
    private static final double PERMAFROST_RADIUS = 5.0;
    /** How often Permafrost re-applies its slow, in ticks. */
    private static final int PERMAFROST_INTERVAL = 20;
    /**
     * How long each Permafrost slow lasts, in ticks; at twice the interval, a target that stays in
     * range is re-slowed before the last one wears off.
     */
    private static final int PERMAFROST_DURATION = 40;

    /** Radius and damage of Tempest's landing shockwave. */
    private static final double TEMPEST_RADIUS = 5.0;
    /**
     * Flat damage dealt to each entity caught by the shockwave, before armour and other
     * reductions.
     */
    private static final float TEMPEST_DAMAGE = 6.0f;

    /** Below this fraction of health, a Void Walker blinks away from the attacker. */
    private static final float VOID_WALKER_THRESHOLD = 0.5f;
    /** Cooldown between blinks, in ticks. */
    private static final int VOID_WALKER_COOLDOWN = 400;
    /** How far a blink puts the player between them and whatever is attacking. */
    private static final double VOID_WALKER_DISTANCE = 4.0;
    /** How far down a blink is willing to search for somewhere to land. */
    private static final int MAX_DROP = 4;

    /** Below this fraction of health, Sanctified grants absorption. */
    private static final float SANCTIFIED_THRESHOLD = 0.3f;
    /** Cooldown between Sanctified triggers, in ticks. */
    private static final int SANCTIFIED_COOLDOWN = 1200;
    /** Absorption health granted when Sanctified triggers. */
    private static final int SANCTIFIED_ABSORPTION = 8;

    /** Fraction of maximum mana returned per kill. */
    private static final double SANGUINE_MANA_SHARE = 0.05;

    /**
     * Like hasTrigger, but needs only a tier with binary effects, so the freeze immunity can apply
     * at tiers that have no trigger.
     */
    private static boolean hasConfluence(Player player, Confluence wanted) {
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        Confluences.Result result = Confluences.detect(data);
        return result != null && result.confluence() == wanted && result.tier().hasBinaryEffects();
    }

    // ---- shared ---------------------------------------------------------------

    /** Whether the player's current Confluence is {@code wanted}, at a tier that has a trigger. */
    private static boolean hasTrigger(Player player, Confluence wanted) {
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        Confluences.Result result = Confluences.detect(data);
        return result != null && result.confluence() == wanted && result.tier().hasTrigger();
    }

    // ---- Conflagration --------------------------------------------------------

    /** Conflagration: anything the player hits is set alight. */
    @SubscribeEvent
    public static void onDealDamage(LivingIncomingDamageEvent event) {
        // Fires for every living entity that takes damage; only non-player victims of a
        // player-attributed source are set alight.
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) {
            return;
        }
        // Players are never ignited, so Conflagration does not set other players alight.
        if (victim instanceof Player) {
            return;
        }
        ServerPlayer player = SkillXpHandler.responsiblePlayer(event.getSource());
        if (player == null) {
            return;
        }
        if (hasTrigger(player, Confluence.CONFLAGRATION)) {
            victim.igniteForSeconds(IGNITE_SECONDS);
        }
    }

    // ---- Void Walker ----------------------------------------------------------

    /**
     * Void Walker: below half health, blink away from the attacker. Sanctified: below the
     * threshold, gain absorption.
     */
    @SubscribeEvent
    public static void onTakeDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (player.level().isClientSide()) {
            return;
        }

        // Health after this hit, before armour or absorption, so a large incoming hit can trigger
        // early. For example 14 health taking 6 on a 20 max gives 8 / 20 = 0.4, which is below the
        // Void Walker threshold.
        float remaining = player.getHealth() - event.getAmount();
        // The floor of 1 keeps the division finite if maximum health is ever zero.
        float fraction = remaining / Math.max(1.0f, player.getMaxHealth());

        // The blink happens before the damage lands, but the event is not cancelled, so the hit
        // still applies.
        if (fraction < VOID_WALKER_THRESHOLD && hasTrigger(player, Confluence.VOID_WALKER)) {
            PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
            if (data.getVoidWalkerCooldown() <= 0) {
                // The cooldown is set only inside blinkAway after a successful teleport, so a
                // blink with no safe spot is tried again on the next qualifying hit.
                blinkAway(player, event.getSource());
            }
        }

        // Checked separately from Void Walker, but only one Confluence is held at a time, so at
        // most one of the two can fire per hit.
        if (fraction < SANCTIFIED_THRESHOLD && hasTrigger(player, Confluence.SANCTIFIED)) {
            PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
            if (data.getSanctifiedCooldown() <= 0) {
                // Absorption is topped up to 8, never lowered, so a larger existing absorption is
                // kept. The absorption effect raises the ceiling by 8 until Sanctified can trigger
                // again, so the top-up is not cut to the rank's absorption capacity.
                player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, SANCTIFIED_COOLDOWN,
                        SANCTIFIED_ABSORPTION / 4 - 1));
                player.setAbsorptionAmount(Math.max(player.getAbsorptionAmount(), SANCTIFIED_ABSORPTION));
                data.setSanctifiedCooldown(SANCTIFIED_COOLDOWN);
                player.level().playSound(null, player.blockPosition(), SoundEvents.TOTEM_USE,
                        SoundSource.PLAYERS, 0.6f, 1.6f);
            }
        }
    }

    private static void blinkAway(ServerPlayer player, DamageSource source) {
        Vec3 away;
        // Moving away from the attacker needs its entity; sourceless damage such as falls or fire
        // falls back to backwards along the look direction.
        if (source.getEntity() != null) {
            away = player.position().subtract(source.getEntity().position());
        } else {
            away = player.getLookAngle().scale(-1.0);
        }
        // An attacker standing at almost the same position gives a near-zero vector that cannot be
        // normalised, so the look-based direction is used instead.
        if (away.lengthSqr() < 1.0e-4) {
            away = player.getLookAngle().scale(-1.0);
        }
        away = away.normalize();

        Vec3 destination = findSafeSpot(player, away);
        if (destination == null) {
            return;
        }

        // The sound plays at the new position, because blockPosition() is read after the teleport.
        player.teleportTo(destination.x, destination.y, destination.z);
        player.level().playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.PLAYERS, 0.8f, 1.2f);

        player.getData(ModAttachments.PROGRESSION.get())
              .setVoidWalkerCooldown(VOID_WALKER_COOLDOWN);
    }

    /**
     * Finds somewhere to stand, searching {@link #VOID_WALKER_DISTANCE} away from the attacker
     * first, then progressively less far.
     *
     * <p>"4 blocks directly away" is frequently inside a wall, so this searches outward: the
     * ideal distance first, and if that collides, closer in. Directions turned up to 90 degrees
     * to either side are also tried at each distance.
     */
    private static Vec3 findSafeSpot(ServerPlayer player, Vec3 away) {
        Level level = player.level();

        // Distances 4, 3 and 2, and at each distance seven headings, give 21 candidates in all.
        // The first standable one wins, so straight away at the farthest distance is preferred.
        for (double distance = VOID_WALKER_DISTANCE; distance >= 2.0; distance -= 1.0) {
            for (double offset : new double[] {0.0, 30.0, -30.0, 60.0, -60.0, 90.0, -90.0}) {
                Vec3 direction = rotateY(away, Math.toRadians(offset));
                Vec3 candidate = player.position().add(direction.scale(distance));

                Vec3 grounded = settle(level, player, candidate);
                if (grounded != null) {
                    return grounded;
                }
            }
        }
        return null;
    }

    /**
     * Settles {@code candidate} down until something solid is underneath, rather than letting
     * an airborne or floating blink destination strand the player.
     *
     * @return the resting position, or {@code null} if nothing solid is within {@link #MAX_DROP}
     *         or the player would not fit there.
     */
    private static Vec3 settle(Level level, ServerPlayer player, Vec3 candidate) {
        BlockPos start = BlockPos.containing(candidate);

        // The candidate block is tried first, then up to 4 blocks lower. Nothing above the
        // candidate is searched, so a raised ledge is never chosen.
        for (int drop = 0; drop <= MAX_DROP; drop++) {
            BlockPos feet = start.below(drop);

            // The block under the feet must be a full, solid-render block. Slabs, glass and
            // similar blocks are skipped and the search keeps dropping past them.
            if (!level.getBlockState(feet.below()).isSolidRender(level, feet.below())) {
                continue;
            }
            Vec3 spot = new Vec3(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5);

            // The player's current bounding box is shifted to the spot, so the player's present
            // pose and size are what must fit.
            if (!level.noCollision(player, player.getBoundingBox().move(spot.subtract(player.position())))) {
                // Solid ground with something in the way is still not standable.
                return null;
            }
            return spot;
        }
        return null;
    }

    /**
     * Standard rotation about the vertical axis. For example (1, 0, 0) turned by 90 degrees gives
     * (0, 0, 1). Y is left unchanged.
     */
    private static Vec3 rotateY(Vec3 vec, double radians) {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        return new Vec3(
                vec.x * cos - vec.z * sin,
                vec.y,
                vec.x * sin + vec.z * cos);
    }

    // ---- Sanguine -------------------------------------------------------------

    /** Sanguine: killing something returns a share of maximum mana. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) {
            return;
        }
        ServerPlayer player = SkillXpHandler.responsiblePlayer(event.getSource());
        if (player == null) {
            return;
        }
        if (!hasTrigger(player, Confluence.SANGUINE)) {
            return;
        }

        // MagicData belongs to another mod. Any failure, including a linkage error, is logged so
        // that a kill never throws out of the death event.
        try {
            MagicData magic = MagicData.getPlayerMagicData(player);
            double max = player.getAttributeValue(AttributeRegistry.MAX_MANA);
            // Capped at maximum mana. For example, with 200 max and 195 current, 5% adds 10 but
            // the result is held to 200.
            magic.setMana((float) Math.min(max, magic.getMana() + max * SANGUINE_MANA_SHARE));
            // The client is not told of the server-side change unless it is synced explicitly.
            magic.getSyncedData().syncToPlayer(player);
        } catch (Throwable t) {
            RenroDex.LOGGER.warn("Sanguine could not return mana", t);
        }
    }

    // ---- Permafrost + Tempest -------------------------------------------------

    /** Permafrost: entities slowed nearby. Tempest: landing after a glide sends out a shockwave. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        // Both cooldowns count down one per server tick, so 400 ticks is 20 seconds and 1200 ticks
        // is 60 seconds.
        if (data.getVoidWalkerCooldown() > 0) {
            data.setVoidWalkerCooldown(data.getVoidWalkerCooldown() - 1);
        }
        if (data.getSanctifiedCooldown() > 0) {
            data.setSanctifiedCooldown(data.getSanctifiedCooldown() - 1);
        }

        // Permafrost: immune to freezing.
        if (player.getTicksFrozen() > 0 && hasConfluence(player, Confluence.PERMAFROST)) {
            player.setTicksFrozen(0);
        }

        // Permafrost: the surrounding cold slows what gets too near.
        if (player.tickCount % PERMAFROST_INTERVAL == 0
                && hasTrigger(player, Confluence.PERMAFROST)) {
            for (LivingEntity target : nearbyNonPlayers(player, PERMAFROST_RADIUS)) {
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                        PERMAFROST_DURATION, 0, false, true));
            }
        }

        // Tempest: detect landing immediately after a glide, while the glide grace window is open.
        if (player.onGround() && data.getGlideGraceTicks() > 0
                && !data.isGlideActive()
                && hasTrigger(player, Confluence.TEMPEST)) {
            landingShockwave(player);
            // One shockwave per landing, not one per tick while standing there.
            data.setGlideGraceTicks(0);
        }
    }

    private static void landingShockwave(ServerPlayer player) {
        List<LivingEntity> caught = nearbyNonPlayers(player, TEMPEST_RADIUS);
        for (LivingEntity target : caught) {
            target.hurt(player.damageSources().playerAttack(player), TEMPEST_DAMAGE);
            double dx = target.getX() - player.getX();
            double dz = target.getZ() - player.getZ();
            // A target directly on the player's position has no horizontal direction, so it is
            // damaged but not knocked back.
            if (dx == 0.0 && dz == 0.0) {
                continue;
            }
            // knockback pushes away from the given direction's source, so the negated offset
            // pushes the target outward from the player.
            target.knockback(0.8, -dx, -dz);
        }
        if (player.level() instanceof ServerLevel level) {
            level.playSound(null, player.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.PLAYERS, 0.7f, 1.4f);
        }
    }

    /**
     * Any living non-player counts, including passive animals. The box is a
     * cube, so reach along diagonals is greater than the radius.
     */
    private static List<LivingEntity> nearbyNonPlayers(ServerPlayer player, double radius) {
        return player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(radius),
                e -> e != player && !(e instanceof Player) && e.isAlive());
    }
}
