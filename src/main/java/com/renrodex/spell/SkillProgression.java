package com.renrodex.spell;

import com.renrodex.RenroDex;
import com.renrodex.config.RankedConfig;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.data.SkillInstance;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Per-skill XP curve. */
public class SkillProgression {

    /** XP required to advance one level at a given player rank. */
    public static int xpPerLevel(int rank) {
        // Ranks outside 1..5 fall back to the nearest end of the table, so rank 0 uses the rank 1
        // curve and rank 9 the rank 5 curve.
        return switch (Math.max(1, Math.min(PlayerProgressionData.MAX_RANK, rank))) {
            case 1 -> RankedConfig.XP_PER_LEVEL_R1.get();
            case 2 -> RankedConfig.XP_PER_LEVEL_R2.get();
            case 3 -> RankedConfig.XP_PER_LEVEL_R3.get();
            case 4 -> RankedConfig.XP_PER_LEVEL_R4.get();
            default -> RankedConfig.XP_PER_LEVEL_R5.get();
        };
    }

    /**
     * Rank used for XP scaling. Rank 0 uses the Rank 1 XP curve, so we clamp
     * to a floor of 1.
     */
    public static int effectiveRank(int playerRank) {
        return Math.max(1, playerRank);
    }

    /** The XP delta multiplier for an enemy rank vs a player rank. */
    public static double deltaMultiplier(int enemyRank, int playerRank) {
        // Rank 0 players are compared as rank 1, so a rank 1 enemy counts as an equal match for
        // them.
        int delta = enemyRank - effectiveRank(playerRank);
        // Gaps of two or more in either direction share one multiplier, so a rank 5 enemy pays the
        // same to a rank 1 or a rank 3 player.
        if (delta >= 2) return RankedConfig.XP_MULT_PLUS_TWO.get();
        if (delta == 1) return RankedConfig.XP_MULT_PLUS_ONE.get();
        if (delta == 0) return RankedConfig.XP_MULT_EQUAL.get();
        if (delta == -1) return RankedConfig.XP_MULT_MINUS_ONE.get();
        return RankedConfig.XP_MULT_MINUS_TWO.get();
    }

    /** Awards cast XP to one of the player's skills against a target rank. */
    public static void awardXp(ServerPlayer player, PlayerProgressionData data,
                               SkillInstance skill, int enemyRank) {
        awardXp(player, data, skill, enemyRank, 1.0);
    }

    /**
     * {@code fatigue} scales the award; a fatigue of zero or less awards
     * nothing.
     */
    public static void awardXp(ServerPlayer player, PlayerProgressionData data,
                               SkillInstance skill, int enemyRank, double fatigue) {
        if (enemyRank <= 0) return;            // unranked targets give no XP
        if (skill.isMaxLevel()) return;        // capped skills gain nothing
        if (fatigue <= 0) return;              // fully fatigued: no learning signal

        int playerRank = data.getRank();
        double mult = deltaMultiplier(enemyRank, playerRank);
        double base = RankedConfig.XP_BASE_PER_CAST.get();

        // Rounding, not truncation: a base of 10 at multiplier 0.25 yields 3 (from 2.5), while
        // fatigue 0.04 on the same base yields 0 and ends the award below.
        int gained = (int) Math.round(base * mult * fatigue);
        if (gained <= 0) return;

        skill.setXp(skill.getXp() + gained);

        // Resolve level-ups (XP must carry over between levels).
        int threshold = xpPerLevel(effectiveRank(playerRank));
        boolean leveled = false;
        // Overflow carries into the next level, so a large award can raise several levels at once;
        // the max-level check stops the loop at the cap even with XP left over.
        while (skill.getXp() >= threshold && !skill.isMaxLevel()) {
            skill.setXp(skill.getXp() - threshold);
            skill.setLevel(skill.getLevel() + 1);
            leveled = true;
        }
        // A capped skill holds no XP, so leftover overflow from the final level-up is discarded
        // rather than kept.
        if (skill.isMaxLevel()) skill.setXp(0);

        if (leveled) {
            SpellFamily family = SpellFamilies.get(skill.getSkillId());
            String name = family != null ? family.getDisplayName() : skill.getSkillId();
            player.displayClientMessage(
                    Component.literal(name + " reached level " + skill.getLevel() + "/4")
                            .withStyle(ChatFormatting.AQUA),
                    false);
            // Only checked on a level-up, so the rank-up notice appears once, on the cast that
            // raised the last skill.
            if (data.canRankUp()) {
                player.displayClientMessage(
                        Component.literal("All skills are at level 4. You may rank up.")
                                .withStyle(ChatFormatting.GOLD),
                        false);
            }
        }

        RenroDex.LOGGER.debug("{} gained {} xp on {} (enemy R{} vs player R{})",
                player.getName().getString(), gained, skill.getSkillId(), enemyRank, playerRank);
    }

    /** Remaining XP for this skill to reach its cap at the current rank. */
    public static int xpRemaining(PlayerProgressionData data, SkillInstance skill) {
        if (skill.isMaxLevel()) return 0;
        int threshold = xpPerLevel(effectiveRank(data.getRank()));
        int levelsLeft = SkillInstance.MAX_LEVEL - skill.getLevel();
        // Assumes the cap is level 4; with 2 levels left at 100 XP each and 30 banked, 170 remain.
        return levelsLeft * threshold - skill.getXp();
    }
}
