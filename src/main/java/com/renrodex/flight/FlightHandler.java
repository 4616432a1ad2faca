package com.renrodex.flight;

import com.renrodex.config.RankedConfig;
import com.renrodex.confluence.ConfluenceFlight;
import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.network.ModNetworking;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The movement mechanic: an elytra-style <b>glide</b> with a discrete
 * <b>steering flap</b>, a charged ground <b>take-off</b>, and a
 * <b>creative-fly</b> mode once a high enough rank is reached.
 *
 * <ul>
 *   <li><b>Glide</b> — opens the wings while airborne, gated by rank and
 *       the GLIDE flight mode.</li>
 *   <li><b>Flap</b> — a burst along the camera look plus an upward kick,
 *       followed by a short steering boost. Charge count scales with rank
 *       and equipped confluences.</li>
 *   <li><b>Flight modes</b> — at the creative-flight rank the player can
 *       switch between glide and creative-style flight.</li>
 *   <li><b>Creative flight</b> re-uses the vanilla {@code mayfly} ability.</li>
 *   <li><b>Damage grace</b> is kept while gliding and counts down after
 *       the glide ends.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class FlightHandler {

    /** Only manage creative-style abilities for survival-style players. */
    private static boolean managedByUs(Player player) {
        // Creative and spectator players keep their own flying abilities, and mayfly and forced
        // pose are never changed for them.
        return !player.isCreative() && !player.isSpectator();
    }

    public static boolean canGlide(PlayerProgressionData data) {
        return data.getRank() >= RankedConfig.GLIDE_MIN_RANK.get();
    }

    public static boolean canFlap(PlayerProgressionData data) {
        return data.getRank() >= RankedConfig.FLAP_MIN_RANK.get();
    }

    /**
     * Whether the player may flap right now: either by rank, or through an
     * equipped confluence that grants early flapping.
     */
    public static boolean canFlap(Player player, PlayerProgressionData data) {
        // An early-flap confluence bypasses only the rank gate; the callers still require an
        // active glide.
        return canFlap(data) || ConfluenceFlight.grantsEarlyFlap(player);
    }

    /** Base airborne-flap capacity for this rank. 0 below the flap rank. */
    public static int maxFlapCharges(PlayerProgressionData data) {
        // Players below the flap rank get 0 here, even when a confluence grants early flapping.
        if (!canFlap(data)) return 0;
        return data.getRank() >= RankedConfig.FLAP_UPGRADE_RANK.get()
                ? RankedConfig.FLAP_CHARGES_UPGRADED.get()
                : RankedConfig.FLAP_CHARGES.get();
    }

    /** Total airborne flaps, including any the equipped confluences add. */
    public static int totalFlapCharges(Player player, PlayerProgressionData data) {
        // Confluence bonus charges are only added once base charges exist; below the flap rank the
        // total is capped at 1.
        int base = maxFlapCharges(data);
        // Early flight below the flap rank grants a single flap.
        if (base <= 0) return ConfluenceFlight.grantsEarlyFlap(player) ? 1 : 0;
        return base + ConfluenceFlight.bonusFlapCharges(player);
    }

    public static boolean canCreativeFly(PlayerProgressionData data) {
        return data.getRank() >= RankedConfig.CREATIVE_FLIGHT_MIN_RANK.get();
    }

    /* ---------------- glide ---------------- */

    private static boolean glideShouldStop(ServerPlayer player, PlayerProgressionData data) {
        // Any one of these ends the glide on the next tick.
        return player.onGround()
                || player.isInWater()
                || player.isPassenger()
                // Creative-fly owns its own aerial model; leave elytra alone.
                || player.getAbilities().flying
                // Rank dropped, or the mode was switched off glide.
                || !canGlide(data)
                || data.getFlightMode() != FlightMode.GLIDE;
    }

    /**
     * Wings open: only while airborne, out of water, not riding and not
     * already gliding. Starts the elytra state.
     */
    public static void requestStartGlide(ServerPlayer player) {
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION);
        if (!canGlide(data)) return;
        if (data.getFlightMode() != FlightMode.GLIDE) return;
        if (player.onGround() || player.isInWater() || player.isPassenger()) return;
        if (player.getAbilities().flying) return; // creative flight supersedes
        // This guard stops repeated requests from stacking the free confluence flap charge.
        if (data.isGlideActive()) return;

        data.setGlideActive(true);
        player.startFallFlying();
        updateGlidePose(player, data);
        // Confluences can grant a free glide-flap charge too.
        if (ConfluenceFlight.grantsFreeGlideFlap(player) && canFlap(data)) {
            // The free flap is added on top of the current charges and is not capped at the total,
            // so it can push the count past the normal maximum.
            data.setFlapCharges(data.getFlapCharges() + 1);
        }
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 0.6F, 1.4F);
        ModNetworking.syncTo(player);
    }

    /**
     * Steering flap. Adds a burst along the camera look plus an upward kick,
     * then starts a steering boost window. Costs a charge unless the player
     * has reached the creative-flight rank.
     */
    public static void requestFlap(ServerPlayer player) {
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION);
        if (!canFlap(player, data)) return;
        // A flap only works mid-glide; it has no effect on the ground or in creative flight.
        if (!data.isGlideActive()) return;

        // At the creative-flight rank, flaps no longer use charges and the 'no flaps' check is
        // skipped.
        boolean unlimited = canCreativeFly(data);
        if (!unlimited && data.getFlapCharges() <= 0) {
            player.displayClientMessage(Component.literal("No wing flaps left."),
                    true);
            return;
        }

        Vec3 motion = player.getDeltaMovement();
        // Optionally arrest any downward motion before the burst.
        if (RankedConfig.FLAP_CANCEL_DESCENT.get() && motion.y < 0) {
            // Only downward motion is cleared; upward and horizontal motion are kept.
            motion = new Vec3(motion.x, 0.0, motion.z);
        }

        // Confluences strengthen the flap.
        double flapBonus = 1.0 + ConfluenceFlight.flapPowerBonus(player);
        // Each charge is a fixed burst along the look, plus a fixed upward kick.
        Vec3 look = player.getLookAngle();
        double kick = RankedConfig.FLAP_INITIAL_KICK.get() * flapBonus;
        motion = motion.add(look.scale(kick));
        // The uplift is added straight upward regardless of the look direction, so even a flap
        // aimed downward still pushes up.
        motion = motion.add(0, RankedConfig.FLAP_UPLIFT.get() * flapBonus, 0);
        player.setDeltaMovement(motion);

        // Start (or restart) the steering boost window.
        data.setFlapBoostTicks(RankedConfig.FLAP_DURATION_TICKS.get());

        // This marks the velocity change so it is sent to the client; without it the client would
        // not see the burst.
        player.hurtMarked = true;
        if (!unlimited) {
            data.setFlapCharges(data.getFlapCharges() - 1);
        }
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.ENDER_DRAGON_FLAP, SoundSource.PLAYERS, 0.8F, 1.2F);
        WingSync.sendFlap(player, false);
        ModNetworking.syncTo(player);
    }

    /**
     * Charged take-off: the charge time maps to a target height between the
     * configured minimum and maximum. Launches the player upward, recharges
     * flap charges, and starts a cooldown.
     */
    public static void requestTakeoff(ServerPlayer player, int chargeTicks) {
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION);
        if (data.getRank() < RankedConfig.TAKEOFF_MIN_RANK.get()) {
            player.displayClientMessage(
                    Component.literal("Take off unlocks at rank " + RankedConfig.TAKEOFF_MIN_RANK.get() + "."), true);
            return;
        }
        // The take-off stays silent while on cooldown, while other refusals show a message.
        if (data.getTakeoffCooldownTicks() > 0) return; // on take-off cooldown
        if (RankedConfig.TAKEOFF_REQUIRES_GROUND.get() && !player.onGround()) {
            player.displayClientMessage(Component.literal("You need solid ground to take off."), true);
            return;
        }
        if (player.isPassenger() || player.isInWater()) return;

        // Charge time -> target height, then -> launch velocity. Confluences
        // can change the charge needed to reach full height.
        double maxCharge = RankedConfig.TAKEOFF_MAX_CHARGE_TICKS.get() * ConfluenceFlight.takeoffChargeMultiplier(player);
        // The charge ratio is clamped to [0, 1], and the divisor is at least 1 so a zero or
        // negative max charge cannot divide by zero. For example, 30 of 40 ticks gives t = 0.75,
        // and with heights from 2 to 10 that is 8 blocks.
        double t = Math.max(0.0, Math.min(1.0, chargeTicks / Math.max(1.0, maxCharge)));
        double minH = RankedConfig.TAKEOFF_MIN_HEIGHT.get();
        double maxH = RankedConfig.TAKEOFF_MAX_HEIGHT.get();
        double height = minH + t * (maxH - minH);
        // For example, 8 blocks gives 0.3667 * 2.828 + 0.01794 * 8, which is about 1.18.
        double vy = velocityForHeight(height);

        // Keep any horizontal momentum; only the launch is vertical.
        Vec3 motion = player.getDeltaMovement();
        player.setDeltaMovement(motion.x, vy, motion.z);
        player.hurtMarked = true;

        // Recharge the flap charges for the flight ahead.
        if (canFlap(data)) {
            // The take-off fills the flap charges to the full total, replacing any extra charges.
            data.setFlapCharges(totalFlapCharges(player, data));
        }
        data.setTakeoffCooldownTicks(RankedConfig.TAKEOFF_COOLDOWN_TICKS.get());

        player.level().playSound(null, player.blockPosition(),
                SoundEvents.ENDER_DRAGON_FLAP, SoundSource.PLAYERS, 1.0F, 0.7F);
        WingSync.sendFlap(player, true);
        ModNetworking.syncTo(player);
    }

    /** Approximate launch velocity needed to gain {@code height} blocks. */
    public static double velocityForHeight(double height) {
        if (height <= 0) return 0;
        // For example, 4 blocks gives 0.7334 + 0.0718, which is about 0.805.
        return 0.3667 * Math.sqrt(height) + 0.01794 * height;
    }

    /** Switch to the next flight mode. */
    public static void requestToggleMode(ServerPlayer player) {
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION);
        if (!canCreativeFly(data)) {
            player.displayClientMessage(Component.literal(
                    "Flight modes unlock at rank " + RankedConfig.CREATIVE_FLIGHT_MIN_RANK.get() + "."), true);
            return;
        }
        FlightMode next = data.getFlightMode().next();
        data.setFlightMode(next);
        if (next == FlightMode.GLIDE) {
            // Hand off into gliding if already airborne.
            boolean wasFlying = player.getAbilities().flying;
            // Flying is turned off before the switch to glide, so glideShouldStop does not end the
            // new glide right away.
            player.getAbilities().flying = false;
            player.onUpdateAbilities();
            // The glide only carries over if the player was actually flying and is still airborne.
            if (wasFlying && !player.onGround()) {
                data.setGlideActive(true);
                player.startFallFlying();
            }
        } else {
            // Leaving glide mode ends any active glide and its boost at once.
            data.setGlideActive(false);
            data.setFlapBoostTicks(0);
            player.stopFallFlying();
        }
        updateGlidePose(player, data);
        player.displayClientMessage(Component.literal("Flight mode: " + next.name()), true);
        // The mode is changed first so the mayfly ability updates to match the new mode in the
        // same call.
        applyAbilities(player, data);
        ModNetworking.syncTo(player);
    }

    /* ---------------- per-tick ---------------- */

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION);
        tickFlight(player, data);
        // After tickFlight — ground landings clear the flag there.
        updateGlidePose(player, data);
    }

    /**
     * Force the FALL_FLYING pose while gliding, and release it once the
     * glide ends.
     */
    private static void updateGlidePose(ServerPlayer player, PlayerProgressionData data) {
        boolean gliding = data.isGlideActive() && managedByUs(player);
        Pose forced = player.getForcedPose();
        if (gliding && forced != Pose.FALL_FLYING) {
            // The pose is only set when it differs, so it is not written again every tick.
            player.setForcedPose(Pose.FALL_FLYING);
        } else if (!gliding && forced == Pose.FALL_FLYING) {
            // Release so the client can return to STANDING naturally.
            player.setForcedPose(null);
        }
    }

    private static void tickFlight(ServerPlayer player, PlayerProgressionData data) {
        // Abilities are synced every tick, so a change in rank or mode takes effect without
        // another event.
        applyAbilities(player, data);

        // Take-off cooldown drains every tick, regardless of state.
        if (data.getTakeoffCooldownTicks() > 0) {
            data.setTakeoffCooldownTicks(data.getTakeoffCooldownTicks() - 1);
        }

        // Landing: restore flap charges for the next glide and clear any
        // leftover steering boost.
        if (player.onGround()) {
            // On the ground the charges are reset to the total every tick, which also drops any
            // extra charges above it.
            int max = totalFlapCharges(player, data);
            if (data.getFlapCharges() != max) {
                data.setFlapCharges(max);
                // A sync is only sent when the charge count actually changes, not on every
                // grounded tick.
                ModNetworking.syncTo(player);
            }
            data.setFlapBoostTicks(0);
        }

        // Damage grace: refreshed while the glide is up, then counts down
        // after it drops.
        if (data.isGlideActive()) {
            // The grace timer stays full for the whole glide and only starts counting down once
            // the glide ends.
            data.setGlideGraceTicks(RankedConfig.GLIDE_DAMAGE_GRACE_TICKS.get());
        } else if (data.getGlideGraceTicks() > 0) {
            data.setGlideGraceTicks(data.getGlideGraceTicks() - 1);
        }

        // Steering boost only exists while actively gliding.
        if (!data.isGlideActive()) {
            data.setFlapBoostTicks(0);
            return;
        }

        if (glideShouldStop(player, data)) {
            data.setGlideActive(false);
            data.setFlapBoostTicks(0);
            player.stopFallFlying();
            ModNetworking.syncTo(player);
            return;
        }
        // Keep the elytra state on while the glide is active.
        if (!player.isFallFlying()) {
            // The elytra state is restarted if the game cleared it while the glide was still
            // active.
            player.startFallFlying();
        }
        applyFlapThrust(player, data);
    }

    /**
     * While a flap boost is active, push along the look direction and pull
     * the velocity halfway toward the look-scaled target speed.
     */
    private static void applyFlapThrust(ServerPlayer player, PlayerProgressionData data) {
        int remaining = data.getFlapBoostTicks();
        if (remaining <= 0) return;

        // Burst target speed, boosted by confluences.
        double target = RankedConfig.FLAP_TARGET_SPEED.get()
                * (1.0 + ConfluenceFlight.flapPowerBonus(player));
        Vec3 look = player.getLookAngle();
        Vec3 motion = player.getDeltaMovement();
        // Each tick adds 10% of the look vector and closes half the gap to look * target. For
        // example, with target 1.5, look.x 1 and motion.x 0.5, x rises by 0.1 + 0.5 to 1.1.
        player.setDeltaMovement(motion.add(
                look.x * 0.1 + (look.x * target - motion.x) * 0.5,
                look.y * 0.1 + (look.y * target - motion.y) * 0.5,
                look.z * 0.1 + (look.z * target - motion.z) * 0.5));
        player.hurtMarked = true;

        data.setFlapBoostTicks(remaining - 1);
    }

    /** Mirror the rank/mode state onto the vanilla mayfly ability. */
    public static void applyAbilities(ServerPlayer player, PlayerProgressionData data) {
        if (!managedByUs(player)) return;
        boolean shouldFly = canCreativeFly(data) && data.getFlightMode() == FlightMode.CREATIVE;
        if (player.getAbilities().mayfly != shouldFly) {
            player.getAbilities().mayfly = shouldFly;
            // Losing mayfly also drops the player out of active flight, so they do not stay
            // hovering.
            if (!shouldFly) player.getAbilities().flying = false;
            player.onUpdateAbilities();
        }
    }

    /* ---------------- lifecycle ---------------- */

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        PlayerProgressionData data = sp.getData(ModAttachments.PROGRESSION);
        data.setGlideActive(false);
        data.setFlapBoostTicks(0);
        updateGlidePose(sp, data);
        applyAbilities(sp, data);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        PlayerProgressionData data = sp.getData(ModAttachments.PROGRESSION);
        data.setGlideActive(false);
        data.setFlapBoostTicks(0);
        // Unlike login and dimension change, respawn also clears the flap charges; they refill on
        // the first grounded tick.
        data.setFlapCharges(0); // a fresh body starts with no wing bursts
        updateGlidePose(sp, data);
        applyAbilities(sp, data);
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        PlayerProgressionData data = sp.getData(ModAttachments.PROGRESSION);
        data.setGlideActive(false);
        data.setFlapBoostTicks(0);
        updateGlidePose(sp, data);
        applyAbilities(sp, data);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!managedByUs(sp)) return;
        // Flight abilities are cleared on logout, and applyAbilities sets them again at the next
        // login.
        sp.getAbilities().mayfly = false;
        sp.getAbilities().flying = false;
        PlayerProgressionData data = sp.getData(ModAttachments.PROGRESSION);
        data.setGlideActive(false);
        data.setFlapBoostTicks(0);
        updateGlidePose(sp, data);
    }
}
