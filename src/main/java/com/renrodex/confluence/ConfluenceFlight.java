package com.renrodex.confluence;

import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;

import net.minecraft.world.entity.player.Player;

/**
 * Read-hooks for the flight confluences (Tempest, Whiteout, Stormstep). Each reads the
 * player's confluence + rank and returns a scaled magnitude.
 */
public class ConfluenceFlight {

    private static Confluences.Result of(Player player) {
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION);
        return Confluences.detect(data);
    }

    private static int rankOf(Player player) {
        // Floored at 1, the same as the other handlers, so every scaled value is computed from the
        // same rank.
        return Math.max(1, player.getData(ModAttachments.PROGRESSION).getRank());
    }

    /** Tempest — flat number of bonus flap charges. */
    public static int bonusFlapCharges(Player player) {
        Confluences.Result r = of(player);
        // Only the first FLAT effect counts, rounded to whole charges; for example 1.4 gives 1 and
        // 1.5 gives 2.
        if (r == null || r.confluence() != Confluence.TEMPEST) return 0;
        for (ConfluenceEffect fx : r.confluence().getEffects()) {
            if (fx.format() == ConfluenceEffect.Format.FLAT) {
                return (int) Math.round(fx.valueAt(r.tier(), rankOf(player)));
            }
        }
        return 0;
    }

    /** Stormstep — multiplier (<1) on the takeoff charge; 1.0 = no change. */
    public static double takeoffChargeMultiplier(Player player) {
        Confluences.Result r = of(player);
        if (r == null || r.confluence() != Confluence.STORMSTEP) return 1.0;
        for (ConfluenceEffect fx : r.confluence().getEffects()) {
            if (fx.format() == ConfluenceEffect.Format.PERCENT) {
                double reduction = fx.valueAt(r.tier(), rankOf(player));
                // For example, a reduction of 0.3 gives 0.7, and 0.9 is clamped to 0.25. The
                // result can be above 1 if the reduction is negative.
                return Math.max(0.25, 1.0 - reduction); // never below 25%
            }
        }
        return 1.0;
    }

    /** Stormstep — grants the early flap. True if active. */
    public static boolean grantsEarlyFlap(Player player) {
        Confluences.Result r = of(player);
        // Active at every tier; unlike ConfluenceEffects, the binary flaps are not gated by
        // hasBinaryEffects().
        return r != null && r.confluence() == Confluence.STORMSTEP;
    }

    /** Whiteout — fractional bonus to flap power. */
    public static double flapPowerBonus(Player player) {
        var r = of(player);
        if (r == null || r.confluence() != Confluence.WHITEOUT) return 0.0;
        for (var fx : r.confluence().getEffects()) {
            if (fx.format() == ConfluenceEffect.Format.PERCENT) {
                // Returned as a fraction; 0.2 means +20% flap power.
                return fx.valueAt(r.tier(), rankOf(player));
            }
        }
        return 0.0;
    }


    /** Stormstep — grants the free glide flap. True if active. */
    public static boolean grantsFreeGlideFlap(Player player) {
        Confluences.Result r = of(player);
        // Same condition as grantsEarlyFlap; both are granted together at every tier.
        return r != null && r.confluence() == Confluence.STORMSTEP;
    }
}
