package com.renrodex.confluence;

import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Whiteout's mana-cost discount, applied as a per-cast cost multiplier.
 */
public class ConfluenceMana {

    /** Whiteout — the mana-cost multiplier for this caster (1.0 = unchanged). */
    public static double costMultiplier(LivingEntity caster) {
        if (!(caster instanceof Player player)) return 1.0;
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION);
        Confluences.Result r = Confluences.detect(data);
        if (r == null || r.confluence() != Confluence.WHITEOUT) return 1.0;
        int rank = Math.max(1, data.getRank());
        // Whiteout lists two PERCENT effects; the second is the mana-cost discount.
        int seen = 0;
        for (ConfluenceEffect fx : r.confluence().getEffects()) {
            if (fx.format() != ConfluenceEffect.Format.PERCENT) continue;
            if (++seen < 2) continue;
            double discount = fx.valueAt(r.tier(), rank);
            // Uses the second PERCENT effect; the first is the flap-power bonus read by
            // ConfluenceFlight. A discount of 0.3 gives 0.7, and 0.8 is clamped to 0.40.
            return Math.max(0.40, 1.0 - discount); // never below 40%
        }
        return 1.0;
    }
}
