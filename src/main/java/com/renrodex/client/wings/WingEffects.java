/*
 * Spawns vanilla particles around players whose wings are mostly spread, once per client tick,
 * from the wing map that WingClientState passes in. Each wing sheds a rank-based number of body
 * wisps at random points over its span, plus occasional tip trails at rank 4 and up while the
 * player moves, and spawn picks the particle types by school and rank. Every particle goes through
 * add, which applies the particle setting, a 32-block distance cull and a short lifetime cap. The
 * static spawningTrail flag carries the trail-or-body choice from spawn into add.
 */
package com.renrodex.client.wings;

import com.renrodex.config.RankedConfig;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.item.StoneType;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * School-flavored ambient particle wisps from each spread, visible wing -
 * heavier with rank, and streaming off the tips at rank 4+ while moving.
 * Vanilla particles only, respecting the particle setting and a distance
 * cull, with hard lifetime trimming so big flocks stay light.
 */
final class WingEffects {

    private static final RandomSource RANDOM = RandomSource.create();

    // Spawn rate (particles per wing per client tick) by rank.
    private static float rate(int rank) {
        // Rank is clamped first, so ranks below 0 get the rank-0 rate and ranks above MAX_RANK get
        // that rank's rate.
        return switch (Math.max(0, Math.min(PlayerProgressionData.MAX_RANK, rank))) {
            case 0, 1, 2 -> 0.08f;
            case 3 -> 0.15f;
            case 4 -> 0.25f;
            default -> 0.35f; // rank 5
        };
    }

    // Particle lifetime caps in ticks for body wisps.
    private static final int MIN_LIFE = 4;
    private static final int MAX_LIFE = 8;
    // Tip trails are shorter still.
    private static final int TRAIL_MIN_LIFE = 3;
    private static final int TRAIL_MAX_LIFE = 6;

    private static final float TRAIL_CHANCE_R4 = 0.08f;
    private static final float TRAIL_CHANCE_R5 = 0.14f;

    /** Set while spawning tip trails so add() applies the trail lifetimes. */
    private static boolean spawningTrail;

    private WingEffects() {
    }

    static void tick(Map<Integer, WingClientState.Wing> wings) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // Both the wing display and the wing particle options must be on; otherwise no particles
        // spawn, though the open envelopes have already advanced in WingClientState.
        if (level == null || !RankedConfig.SHOW_WINGS.get() || !RankedConfig.WING_PARTICLES.get()) {
            return;
        }
        if (mc.isPaused()) {
            return;
        }
        Vec3 camera = mc.gameRenderer.getMainCamera().getPosition();
        boolean firstPerson = mc.options.getCameraType().isFirstPerson();

        for (Map.Entry<Integer, WingClientState.Wing> entry : wings.entrySet()) {
            WingClientState.Wing wing = entry.getValue();
            if (wing.open < 0.6f) {
                continue; // only mostly-spread wings shed particles
            }
            // Entries are keyed by entity id; ids that do not resolve to a visible player in this
            // level are passed over.
            Entity entity = level.getEntity(entry.getKey());
            if (!(entity instanceof Player player) || player.isInvisible()) {
                continue;
            }
            if (firstPerson && player == mc.player) {
                continue; // don't spawn particles on the camera
            }
            if (player.position().distanceToSqr(camera) > 32.0 * 32.0) {
                continue; // distance cull, applied early to save work
            }

            int rank = wing.rank;
            StoneType school = schoolOf(wing.school);
            // Example at rank 5: want is 0.35, so the whole part is 0 and one wisp spawns on about
            // 35% of ticks; at rank 2, 0.08 gives one wisp on about 8% of ticks.
            float want = rate(rank);
            // Whole part always spawns, the fractional remainder as a chance.
            int count = (int) want + (RANDOM.nextFloat() < (want - (int) want) ? 1 : 0);

            for (int i = 0; i < count; i++) {
                Vec3 pos = pointOnWing(player, false);
                spawn(level, school, rank, pos, false);
            }

            // At rank 4+, while moving: streak off the tips.
            if (rank >= 4 && player.getDeltaMovement().lengthSqr() > 0.04) {
                // side runs -1 then 1, one chance roll per wing; the movement test above compares
                // squared velocity with 0.04, so the player must move faster than 0.2 blocks per
                // tick.
                for (int side = -1; side <= 1; side += 2) {
                    float chance = rank >= 5 ? TRAIL_CHANCE_R5 : TRAIL_CHANCE_R4;
                    if (RANDOM.nextFloat() < chance) {
                        spawn(level, school, rank, wingtip(player, side), true);
                    }
                }
            }
        }
    }

    // --- wing geometry ---

    private static Vec3 right(Player player) {
        // Yaw comes from the body rotation, not the head, so particles follow the torso; at yaw 0
        // this gives (-1, 0, 0), the player's right, and forward below gives (0, 0, 1).
        float yaw = player.yBodyRot * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.cos(yaw), 0, -Mth.sin(yaw));
    }

    private static Vec3 forward(Player player) {
        float yaw = player.yBodyRot * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
    }

    /** Random point over the spread wing's span (or just at the tip). */
    private static Vec3 pointOnWing(Player player, boolean tipOnly) {
        // Picks one wing at random; reach is the distance out along the right vector, 1.35 to 1.65
        // at the tip or 0.25 to 1.65 across the span.
        int side = RANDOM.nextBoolean() ? 1 : -1;
        double reach;
        if (tipOnly) {
            reach = 1.35 + RANDOM.nextDouble() * 0.3;
        } else {
            reach = 0.25 + RANDOM.nextDouble() * 1.4;
        }
        Vec3 r = right(player).scale(side * reach);
        Vec3 f = forward(player);
        // When fall flying the wings lie flat, so points sit 0.3 to 0.45 above the feet and up to
        // 0.9 behind.
        if (player.isFallFlying()) {
            // Spread out and back over the gliding span.
            double trail = RANDOM.nextDouble() * 0.9;
            return player.position().add(r).add(f.scale(-trail)).add(0, 0.3 + RANDOM.nextDouble() * 0.15, 0);
        }
        // arch lifts mid-span points: sin(min(1, reach/1.6) * pi) * 0.35 is 0.35 at reach 0.8 and
        // 0 from reach 1.6 on, so the span bows upward between shoulder and tip.
        double arch = Math.sin(Math.min(1.0, reach / 1.6) * Math.PI) * 0.35;
        double hang = RANDOM.nextDouble() * 0.8; // thickness across the membrane
        // Standing points sit 0.3 behind the body at height 1.45 + arch - hang, which ranges from
        // 0.65 up to 1.8 above the feet.
        return player.position().add(r).add(f.scale(-0.3)).add(0, 1.45 + arch - hang, 0);
    }

    /** A point just past a wing's tip (for streaming trails). */
    private static Vec3 wingtip(Player player, int side) {
        // Trail points land 1.5 to 1.7 out, beyond the 1.65 body-wisp reach, at height 1.2 when
        // standing or 0.35 up and 0.5 back when fall flying.
        double reach = 1.5 + RANDOM.nextDouble() * 0.2;
        Vec3 r = right(player).scale(side * reach);
        Vec3 f = forward(player);
        if (player.isFallFlying()) {
            return player.position().add(r).add(f.scale(-0.5)).add(0, 0.35, 0);
        }
        return player.position().add(r).add(f.scale(-0.3)).add(0, 1.2, 0);
    }

    private static StoneType schoolOf(int school) {
        StoneType[] types = StoneType.values();
        // Any ordinal outside StoneType's range, including the -1 unbound marker, becomes null,
        // which spawn draws as plain white down.
        return (school >= 0 && school < types.length) ? types[school] : null;
    }

    // --- per-school particle flavor ---

    private static void spawn(ClientLevel level, StoneType school, int rank, Vec3 p, boolean trail) {
        // Must be set before the add calls below, which read it to choose trail or body lifetimes.
        spawningTrail = trail;
        double jx = (RANDOM.nextDouble() - 0.5) * 0.02;
        double jz = (RANDOM.nextDouble() - 0.5) * 0.02;
        if (school == null) {
            // Unbound: faint white down.
            add(level, dust(0xFFFFFF, 0.6f), p, jx, -0.01, jz);
            return;
        }
        switch (school) {
            case FIRE -> {
                // Rank 3 and up shed full flames instead of small ones, all rising 0.015 to 0.035
                // per tick.
                add(level, rank >= 3 ? ParticleTypes.FLAME : ParticleTypes.SMALL_FLAME,
                    p, jx, 0.015 + RANDOM.nextDouble() * 0.02, jz);
                if (rank >= 5) {
                    if (RANDOM.nextFloat() < 0.12f) {
                        add(level, ParticleTypes.SMOKE, p, jx, 0.03, jz);
                    }
                    if (!trail && RANDOM.nextFloat() < 0.02f) {
                        // a rare drifting lava bead
                        add(level, ParticleTypes.LAVA, p, 0, 0, 0);
                    }
                }
            }
            case ICE -> {
                add(level, ParticleTypes.SNOWFLAKE, p, jx, -0.02, jz);
                if (rank >= 5 && RANDOM.nextFloat() < 0.2f) {
                    add(level, ParticleTypes.WHITE_ASH, p, jx, -0.01, jz);
                }
            }
            case AIR -> {
                // wider sideways drift than the other schools
                add(level, ParticleTypes.ELECTRIC_SPARK, p, jx * 4, 0, jz * 4);
                if (rank >= 5 && RANDOM.nextFloat() < 0.15f) {
                    add(level, ParticleTypes.END_ROD, p, jx, 0.01, jz);
                }
            }
            case ENDER -> {
                // Portal particles get their own larger velocities, up to 0.2 each way sideways
                // and up to 0.2 downward; from rank 4, about half of them are reverse portals.
                add(level, (rank >= 4 && RANDOM.nextBoolean())
                        ? ParticleTypes.REVERSE_PORTAL : ParticleTypes.PORTAL,
                    p, (RANDOM.nextDouble() - 0.5) * 0.4, -RANDOM.nextDouble() * 0.2, (RANDOM.nextDouble() - 0.5) * 0.4);
                if (rank >= 5 && RANDOM.nextFloat() < 0.04f) {
                    add(level, ParticleTypes.DRAGON_BREATH, p, jx, 0, jz);
                }
            }
            case LIFE -> {
                add(level, (rank >= 4 && RANDOM.nextFloat() < 0.4f)
                        ? ParticleTypes.WAX_ON : ParticleTypes.HAPPY_VILLAGER,
                    p, jx, 0.01, jz);
                if (rank >= 5 && RANDOM.nextFloat() < 0.15f) {
                    add(level, ParticleTypes.END_ROD, p, jx, 0.01, jz);
                }
            }
            case BLOOD -> {
                add(level, ParticleTypes.CRIMSON_SPORE, p, jx, -0.01, jz);
                // From rank 3, a quarter of wisps also drop a dark red dust bead falling at 0.08
                // per tick, larger at rank 5.
                if (rank >= 3 && RANDOM.nextFloat() < 0.25f) {
                    add(level, dust(0x8A0F18, rank >= 5 ? 1.1f : 0.8f), p, 0, -0.08, 0);
                }
            }
        }
    }

    private static DustParticleOptions dust(int rgb, float size) {
        return new DustParticleOptions(new Vector3f(
            ((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f), size);
    }

    private static void add(ClientLevel level, ParticleOptions particle, Vec3 p,
                            double vx, double vy, double vz) {
        Minecraft mc = Minecraft.getInstance();
        ParticleStatus status = mc.options.particles().get();
        if (status == ParticleStatus.MINIMAL) {
            return; // minimal particle setting: spawn nothing
        }
        // The decreased setting drops about one particle in three, since nextInt(3) is 0 a third
        // of the time.
        if (status == ParticleStatus.DECREASED && RANDOM.nextInt(3) == 0) {
            return;
        }
        // Wisps reach up to about 1.7 out from the player, so a player inside the 32-block player
        // cull can still shed points just outside it.
        if (mc.gameRenderer.getMainCamera().getPosition().distanceToSqr(p) > 32.0 * 32.0) {
            return; // per-particle distance cull
        }
        // Trimmed lifetime: body wisps 4-8 ticks, tip trails 3-6.
        Particle spawned = mc.particleEngine.createParticle(particle, p.x, p.y, p.z, vx, vy, vz);
        if (spawned != null) {
            int min = spawningTrail ? TRAIL_MIN_LIFE : MIN_LIFE;
            int max = spawningTrail ? TRAIL_MAX_LIFE : MAX_LIFE;
            // Body wisps get 4 + nextInt(5), so 4 to 8 ticks; trails get 3 + nextInt(4), so 3 to
            // 6.
            int life = min + RANDOM.nextInt(max - min + 1);
            // Only shortens: a particle whose own lifetime is already below the drawn value keeps
            // it.
            if (spawned.getLifetime() > life) {
                spawned.setLifetime(life);
            }
        }
    }
}
