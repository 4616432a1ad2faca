package com.renrodex.spell;

import com.renrodex.RenroDex;
import com.renrodex.config.RankedConfig;
import com.renrodex.confluence.ConfluenceMana;
import com.renrodex.confluence.ConfluencePassives;
import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.data.SkillInstance;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Translates player-rank / skill-level progression into Iron's Spells
 * level + mana-cost values, and performs the actual cast.
 */
public class SpellAdapter {

    /**
     * Converts a skill's current rank + level into an in-game Iron's Spells
     * level for the given spell, interpolating linearly between the spell's
     * minimum and maximum level across the 25 rank/level steps.
     */
    public static int computeSpellLevel(AbstractSpell spell, int skillRank, int skillLevel) {
        // The configured floor (spellLevelFloors) raises the start of the curve
        // above the spell's own minimum level.
        int minLevel = Math.max(1, Math.max(spell.getMinLevel(), levelFloor(spell)));
        int maxLevel = Math.max(minLevel, spell.getMaxLevel());   // defensive against bad data
        // Also avoids a divide-free but meaningless interpolation when the floor reaches or passes
        // the spell's maximum.
        if (maxLevel == minLevel) return minLevel;

        int maxRank = PlayerProgressionData.MAX_RANK;
        int skillLevelsPerRank = 5;   // skill levels 0..4
        int totalStates = maxRank * skillLevelsPerRank;      // e.g. 25

        // Rank 2 level 3 maps to state 8 of 0..24, giving t = 8/24; with levels 1..10 that is 1 +
        // round(3.0) = 4.
        int stateIndex = (Math.max(1, skillRank) - 1) * skillLevelsPerRank + skillLevel;
        // States past 24 (rank above 5 or level above 4) are clamped to the top of the curve.
        double t = Math.min(stateIndex, totalStates - 1) / (double) (totalStates - 1);

        return minLevel + (int) Math.round(t * (maxLevel - minLevel));
    }

    /** Server-configured minimum-level floor for a spell, 0 when absent. */
    private static int levelFloor(AbstractSpell spell) {
        String id = spell.getSpellId();
        for (String entry : RankedConfig.SPELL_LEVEL_FLOORS.get()) {
            int eq = entry.indexOf('=');
            // Matching is exact on the trimmed id; the first matching entry wins, and a bad value
            // on it returns 0 instead of trying later entries.
            if (eq <= 0 || !entry.substring(0, eq).trim().equals(id)) continue;
            try {
                return Integer.parseInt(entry.substring(eq + 1).trim());
            } catch (NumberFormatException e) {
                RenroDex.LOGGER.warn("Bad spellLevelFloors entry: {}", entry);
                return 0;
            }
        }
        return 0;
    }

    /** True if the spell summons entities. */
    public static boolean isSummonSpell(AbstractSpell spell) {
        // Detected by the class name of the spell's empty cast data.
        try {
            Object data = spell.getEmptyCastData();
            // Any exception from building empty cast data is treated as "not a summon" rather than
            // aborting the check.
            return data != null && data.getClass().getSimpleName().contains("Summoned");
        } catch (Exception e) {
            return false;
        }
    }

    /** True if any base spell for this skill is a summon. */
    public static boolean isSummonSkill(SkillInstance skill) {
        for (AbstractSpell spell : resolveAll(skill)) {
            if (isSummonSpell(spell)) return true;
        }
        return false;
    }

    /** All loaded Iron's Spells spells for a skill's base spell set, in stored order. */
    public static List<AbstractSpell> resolveAll(SkillInstance skill) {
        List<AbstractSpell> out = new ArrayList<>();
        for (String id : skill.getSpellIds()) {
            AbstractSpell spell = SpellRegistry.getSpell(id);
            // Unknown ids are skipped with a warning, so indexes into this list may not line up
            // with the stored spell ids.
            if (spell != null && spell != SpellRegistry.none()) {
                out.add(spell);
            } else {
                RenroDex.LOGGER.warn("Spell id '{}' on skill '{}' is not registered.", id, skill.getSkillId());
            }
        }
        return out;
    }

    /** Resolves the primary (first) spell for a skill, or null if none is registered. */
    public static AbstractSpell resolvePrimary(SkillInstance skill) {
        List<AbstractSpell> all = resolveAll(skill);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Parsed form of one spellManaMultipliers entry. */
    private record ManaOverride(boolean percent, double low, double high) {}

    /** The server-configured mana override for a spell, or null when none. */
    private static ManaOverride overrideFor(AbstractSpell spell) {
        String id = spell.getSpellId();
        for (String entry : RankedConfig.SPELL_MANA_MULTIPLIERS.get()) {
            int eq = entry.indexOf('=');
            if (eq <= 0 || !entry.substring(0, eq).trim().equals(id)) continue;
            String value = entry.substring(eq + 1).trim();
            try {
                if (value.startsWith("pct:")) {
                    // "pct:LOW-HIGH" — percentages of the caster's max mana,
                    // interpolated by skill level.
                    String[] parts = value.substring(4).split("-");
                    double low = Double.parseDouble(parts[0].trim()) / 100.0;
                    double high = parts.length > 1
                            ? Double.parseDouble(parts[1].trim()) / 100.0 : low;
                    return new ManaOverride(true, low, high);
                }
                // A plain number is a multiplier on the spell's own cost; high is unused in this
                // form.
                return new ManaOverride(false, Double.parseDouble(value), 0);
            } catch (Exception e) {
                RenroDex.LOGGER.warn("Bad spellManaMultipliers entry: {}", entry);
                return null;
            }
        }
        return null;
    }

    /**
     * The caster's Iron's Spells MAX_MANA, safely (the entity may not carry
     * the attribute — calling getAttributeValue on a missing one throws).
     */
    private static double maxManaOf(LivingEntity entity) {
        if (entity == null) return -1;
        try {
            return entity.getAttributeValue(AttributeRegistry.MAX_MANA);
        } catch (Throwable t) {
            return -1;
        }
    }

    /**
     * One spell's adjusted cost: the spell's own cost times the configured
     * multiplier, a configured share of the caster's max mana, or the spell's
     * own cost when no override applies.
     */
    private static int adjustedManaCost(AbstractSpell spell, int spellLevel,
                                        SkillInstance skill, LivingEntity caster) {
        ManaOverride override = overrideFor(spell);
        if (override == null) return spell.getManaCost(spellLevel);
        if (!override.percent()) {
            return Math.max(1, (int) Math.round(spell.getManaCost(spellLevel) * override.low()));
        }
        double maxMana = maxManaOf(caster);
        // With no readable max mana the percent override is ignored and the spell's own cost is
        // charged.
        if (maxMana <= 0) return spell.getManaCost(spellLevel);
        double t = skill.getLevel() / 4.0;
        double share = override.low() + t * (override.high() - override.low());
        return Math.max(1, (int) Math.round(maxMana * share));
    }

    /**
     * Mana cost for a (possibly combo) slot, recomputed from its base spells:
     * the highest cost plus HALF of the second-highest. Spells with a
     * "spellManaMultipliers" entry use their adjusted cost.
     */
    public static int computeManaCost(SkillInstance skill, List<AbstractSpell> spells) {
        return computeManaCost(skill, spells, null);
    }

    /**
     * Caster-aware variant: applies the per-player Confluence cost multiplier
     * on top of the base formula.
     */
    public static int computeManaCost(SkillInstance skill, List<AbstractSpell> spells, LivingEntity caster) {
        if (spells.isEmpty()) return 0;
        List<Integer> costs = new ArrayList<>();
        for (AbstractSpell spell : spells) {
            int lvl = computeSpellLevel(spell, skill.getRank(), skill.getLevel());
            costs.add(adjustedManaCost(spell, lvl, skill, caster));
        }
        // Sorted high to low so input order does not matter: costs 40, 30, 10 give 40 + 15 = 55,
        // and spells beyond the second add nothing.
        costs.sort(Comparator.reverseOrder());
        int total = costs.get(0);
        if (costs.size() > 1) {
            // Integer division rounds down, so a second cost of 25 adds 12.
            total += costs.get(1) / 2;
        }
        // Confluence per-player modifiers.
        total = (int) Math.round(total * ConfluenceMana.costMultiplier(caster));
        // Never below 1, even when the Confluence multiplier drives the total to zero.
        return Math.max(1, total);
    }

    /** Convenience overload that resolves all of a skill's base spells. */
    public static int computeManaCost(SkillInstance skill) {
        return computeManaCost(skill, resolveAll(skill), null);
    }

    /** Cost for a given caster — applies their Confluence modifiers. */
    public static int computeManaCost(SkillInstance skill, LivingEntity caster) {
        return computeManaCost(skill, resolveAll(skill), caster);
    }

    /**
     * Applies the optional cost cap: a slot can cost at most this fraction of
     * the caster's Iron's Spells maximum mana. Returns the cost unchanged when
     * the cap is off (0 or >= 1) or mana is unreadable.
     */
    public static int capCost(ServerPlayer player, int cost) {
        double fraction = RankedConfig.CAST_COST_CAP.get();
        if (fraction <= 0 || fraction >= 1) return cost;
        try {
            double maxMana = player.getAttributeValue(AttributeRegistry.MAX_MANA);
            // A cap of 0.3 on 100 max mana allows at most 30; the floor of 1 still applies if the
            // ceiling rounds to 0.
            int ceiling = (int) Math.floor(maxMana * fraction);
            return Math.max(1, Math.min(cost, ceiling));
        } catch (Throwable t) {
            return cost;   // attribute unreadable: charge the uncapped cost
        }
    }

    /** True if a spell would accept a cast from this player/target state at the given level. */
    public static boolean canFireNow(AbstractSpell spell, int spellLevel, ServerPlayer player, MagicData magicData) {
        try {
            return spell.checkPreCastConditions(player.level(), spellLevel, player, magicData);
        } catch (Exception e) {
            RenroDex.LOGGER.warn("checkPreCastConditions threw for {}", spell.getSpellId(), e);
            return false;
        }
    }

    /**
     * Casts a skill's slotted spell(s).
     *
     * The spells that can fire right now are collected and the combined mana
     * cost is checked. The first of them that Iron's accepts through its
     * normal cast path becomes the primary; the remaining spells are fired
     * directly through onCast.
     */
    public static boolean cast(ServerPlayer player, SkillInstance skill) {
        List<AbstractSpell> all = resolveAll(skill);
        if (all.isEmpty()) {
            player.displayClientMessage(Component.literal("That skill has no valid spell mapped yet."), true);
            return false;
        }

        MagicData magicData = MagicData.getPlayerMagicData(player);

        if (magicData.isCasting()) {
            return false;   // already mid-cast, ignore the tap
        }
        if (RankedConfig.CANCEL_CAST_ON_CROUCH.get() && player.isCrouching()) {
            player.displayClientMessage(Component.literal("You cannot cast while crouching."), true);
            return false;
        }

        // Pre-filter to the spells that can fire right now (enabled AND a valid
        // target).
        List<AbstractSpell> firing = new ArrayList<>();
        for (AbstractSpell spell : all) {
            if (!spell.isEnabled()) continue;
            int lvl = computeSpellLevel(spell, skill.getRank(), skill.getLevel());
            if (canFireNow(spell, lvl, player, magicData)) firing.add(spell);
        }
        if (firing.isEmpty()) {
            player.displayClientMessage(Component.literal("No valid target for that ability."), true);
            return false;
        }

        // Costed only over the spells that can fire now, so a combo with one valid target is
        // charged as a single spell.
        int comboCost = capCost(player, computeManaCost(skill, firing, player));
        if (magicData.getMana() < comboCost) {
            player.displayClientMessage(
                    Component.literal("Not enough mana (" + (int) magicData.getMana() + " / " + comboCost + ")"), true);
            return false;
        }

        // Pick the primary: the first firing spell the engine accepts. The
        // difference between the combo cost and the candidate's own cost is
        // settled up front (taken, or credited when the combo costs less) and
        // undone if the cast is refused.
        int primaryIndex = -1;
        for (int i = 0; i < firing.size(); i++) {
            AbstractSpell candidate = firing.get(i);
            int lvl = computeSpellLevel(candidate, skill.getRank(), skill.getLevel());
            // The engine's own cast path charges the candidate's own cost itself; only the
            // difference is settled here, so the total charged equals the combo cost.
            int surcharge = comboCost - candidate.getManaCost(lvl);
            // Cleared before each check so cast data left by a previous candidate does not affect
            // this one.
            magicData.resetAdditionalCastData();
            if (canFireNow(candidate, lvl, player, magicData)) {
                if (surcharge != 0) {
                    magicData.setMana(magicData.getMana() - surcharge);
                }
                boolean accepted;
                try {
                    accepted = candidate.attemptInitiateCast(player.getMainHandItem(), lvl, player.level(), player,
                            CastSource.SPELLBOOK, RankedConfig.USE_IRONS_COOLDOWNS.get(), "mainhand");
                } catch (Exception e) {
                    RenroDex.LOGGER.error("attemptInitiateCast threw for {} at level {}",
                            candidate.getSpellId(), lvl, e);
                    accepted = false;
                }
                if (accepted) {
                    primaryIndex = i;
                    break;
                }
                // Refunded only on refusal, so a failed candidate leaves mana unchanged for the
                // next one.
                if (surcharge != 0) {
                    magicData.setMana(magicData.getMana() + surcharge);
                }
            }
        }
        if (primaryIndex < 0) {
            RenroDex.LOGGER.warn("No spell in skill '{}' would accept a cast", skill.getSkillId());
            player.displayClientMessage(Component.literal("That ability could not be cast right now."), true);
            return false;
        }

        // A summon slot records which slot and tick the pending summon belongs to.
        if (isSummonSkill(skill)) {
            PlayerProgressionData progression = player.getData(ModAttachments.PROGRESSION);
            // Located by identity in the player's skill list; a skill not in that list records no
            // pending summon.
            int slot = progression.getSkills().indexOf(skill);
            if (slot >= 0) {
                progression.setPendingSummonSlot(slot);
                progression.setPendingSummonTick(player.level().getGameTime());
            }
        }

        // With Iron's cooldowns OFF, clear the cooldowns of the firing spells.
        if (!RankedConfig.USE_IRONS_COOLDOWNS.get()) {
            try {
                PlayerCooldowns cooldowns = magicData.getPlayerCooldowns();
                for (AbstractSpell spell : firing) {
                    cooldowns.removeCooldown(spell.getSpellId());
                }
                cooldowns.syncToPlayer(player);
            } catch (Throwable t) {
                RenroDex.LOGGER.warn("Could not clear Iron's cooldowns", t);
            }
        }

        // Fire the remaining combo spells directly. Each gets fresh additional
        // cast data; the primary's cast data is restored afterwards.
        ICastData primaryData = magicData.getAdditionalCastData();
        for (int i = 0; i < firing.size(); i++) {
            if (i == primaryIndex) continue;
            AbstractSpell extra = firing.get(i);
            int lvl = computeSpellLevel(extra, skill.getRank(), skill.getLevel());
            try {
                magicData.resetAdditionalCastData();
                // Re-checked because an earlier spell in the combo may have changed the target
                // state; extras that now fail are skipped without refunding their share of the
                // cost.
                if (canFireNow(extra, lvl, player, magicData)) {
                    extra.onCast(player.level(), lvl, player, CastSource.SPELLBOOK, magicData);
                }
            } catch (Exception e) {
                RenroDex.LOGGER.error("onCast threw for combo spell {} at level {}", extra.getSpellId(), lvl, e);
            }
        }
        if (primaryData != null) {
            magicData.setAdditionalCastData(primaryData);
        } else {
            magicData.resetAdditionalCastData();
        }

        ConfluencePassives.onSkillCast(player);
        return true;
    }

    /** The next advancement this player could take, or null. */
    public static String availableAdvancement(SkillInstance skill, int playerRank) {
        SpellFamily family = SpellFamilies.get(skill.getSkillId());
        if (family == null) return null;
        // Returns the first listed branch the skill lacks, so branches are taken in the family's
        // order.
        for (String candidate : family.advancementsUpToRank(playerRank)) {
            if (!skill.hasSpell(candidate)) return candidate;
        }
        return null;
    }

    /** Adds the next available branch spell to a skill. Returns true on success. */
    public static boolean advance(SkillInstance skill, int playerRank) {
        String candidate = availableAdvancement(skill, playerRank);
        if (candidate == null) return false;
        return skill.addSpell(candidate);
    }

    /**
     * Formats a skill for display: name, rank/level, and each combo spell's
     * id with its currently-computed level plus the shared mana total.
     */
    public static String describe(SkillInstance skill) {
        SpellFamily family = SpellFamilies.get(skill.getSkillId());
        String name = family != null ? family.getDisplayName() : skill.getSkillId();
        List<AbstractSpell> spells = resolveAll(skill);
        if (spells.isEmpty()) return name + " (no spells)";
        StringBuilder sb = new StringBuilder(name);
        sb.append("  R").append(skill.getRank()).append(" L").append(skill.getLevel());
        sb.append("  [");
        for (int i = 0; i < spells.size(); i++) {
            AbstractSpell spell = spells.get(i);
            int lvl = computeSpellLevel(spell, skill.getRank(), skill.getLevel());
            if (i > 0) sb.append(" + ");
            sb.append(spell.getSpellId()).append(" lv").append(lvl);
        }
        // Uses the caster-free cost, so Confluence modifiers and the cost cap are not reflected in
        // this figure.
        sb.append("]  mana ").append(computeManaCost(skill));
        return sb.toString();
    }
}
