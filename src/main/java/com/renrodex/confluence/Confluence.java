/*
 * Defines every confluence as a fixed constant. Each has a display name, a primary stone, a
 * secondary stone that is null for the six pure ones, flavour text, a trigger line that only the
 * pure ones set, and a list of effect lines. The private attr, pending, capped and text helpers
 * build those lines through ConfluenceEffect, whose valueAt scales each per-rank number by rank
 * and the tier multiplier. pureFor and pairFor map stones back to a constant, and
 * ConfluenceCombatHandler takes its hit bonuses from the first percent effect of the detected
 * confluence.
 */
package com.renrodex.confluence;

import com.renrodex.item.StoneType;

import java.util.List;

/**
 * The full taxonomy of confluences. Each is a pair of stones (primary + optional
 * secondary). Pure confluences have no secondary.
 */
public enum Confluence {

    // ---- Pure confluences (one stone) ----

    CONFLAGRATION("Conflagration", StoneType.FIRE, null,
            "Your spells burn hotter, and fire will not touch you.",
            "Spell hits set the target alight.",
            List.of(
                    attr("+{} fire and spell damage", 0.08, ConfluenceEffect.Format.PERCENT, ConfluenceEffect.Target.SPELL_POWER),
                    text("Immune to fire"))),

    /**
     * ConfluenceCombatHandler cancels freezing damage and resets frozen ticks for this confluence
     * when the tier has binary effects; the text line only describes that.
     */
    PERMAFROST("Permafrost", StoneType.ICE, null,
            "Your spells bite deeper, and cold cannot slow you.",
            "Enemies near you are slowed.",
            List.of(
                    attr("+{} ice and spell damage", 0.08, ConfluenceEffect.Format.PERCENT, ConfluenceEffect.Target.SPELL_POWER),
                    text("Immune to freezing"))),

    /**
     * A FLAT 1.0 per rank renders as a whole number, so at rank 3 and a tier multiplier of 1,
     * describe yields "+3 wing flap".
     */
    TEMPEST("Tempest", StoneType.AIR, null,
            "The air carries you further, and brings you down hard.",
            "Landing from a glide staggers and wounds those beneath you.",
            List.of(
                    pending("+{} wing flap", 1.0, ConfluenceEffect.Format.FLAT))),

    /**
     * The reach line uses DECIMAL, so at rank 3 and multiplier 1 the 0.5 per rank shows as "+1.5
     * block reach" instead of being rounded.
     */
    VOID_WALKER("Void Walker", StoneType.ENDER, null,
            "Distance means less to you, and less of what is thrown finds its mark.",
            "A hard blow displaces you rather than felling you.",
            List.of(
                    pending("-{} projectile damage taken", 0.06, ConfluenceEffect.Format.PERCENT),
                    attr("+{} block reach", 0.5, ConfluenceEffect.Format.DECIMAL, ConfluenceEffect.Target.INTERACTION_RANGE))),

    SANCTIFIED("Sanctified", StoneType.LIFE, null,
            "Wounds close faster, and never stop closing.",
            "Near death, something shields you.",
            List.of(
                    pending("+{} healing received, from any source", 0.12, ConfluenceEffect.Format.PERCENT),
                    attr("+{} maximum health", 1.0, ConfluenceEffect.Format.FLAT, ConfluenceEffect.Target.MAX_HEALTH))),

    SANGUINE("Sanguine", StoneType.BLOOD, null,
            "What you take from others sustains you.",
            "A kill returns some of the power spent making it.",
            List.of(
                    attr("+{} blood and spell damage", 0.08, ConfluenceEffect.Format.PERCENT, ConfluenceEffect.Target.SPELL_POWER),
                    pending("+{} of spell damage returned as health", 0.04, ConfluenceEffect.Format.PERCENT))),

    // ---- Paired confluences ----

    THERMAL_SHOCK("Thermal Shock", StoneType.FIRE, StoneType.ICE,
            "A wound you have already opened is easier to widen.",
            null,
            List.of(
                    pending("+{} damage to enemies hit in the last 3 seconds", 0.10, ConfluenceEffect.Format.PERCENT))),

    /**
     * The combat handler knocks each struck mob back on every hit, but its bonus switch has no
     * FIRESTORM case, so this percent line never multiplies hit damage there.
     */
    FIRESTORM("Firestorm", StoneType.FIRE, StoneType.AIR,
            "What you unleash throws your enemies back.",
            null,
            List.of(
                    text("Spell damage knocks enemies back"),
                    attr("+{} spell damage", 0.10, ConfluenceEffect.Format.PERCENT, ConfluenceEffect.Target.SPELL_POWER))),

    EMBERSTEP("Emberstep", StoneType.FIRE, StoneType.ENDER,
            "Casting leaves you moving faster than you were.",
            null,
            List.of(
                    pending("+{} movement speed for 2s after casting", 0.08, ConfluenceEffect.Format.PERCENT),
                    attr("+{} spell damage", 0.05, ConfluenceEffect.Format.PERCENT, ConfluenceEffect.Target.SPELL_POWER))),

    FORGE_HEART("Forge Heart", StoneType.FIRE, StoneType.LIFE,
            "Tempered by heat, and slower to be worn down.",
            null,
            List.of(
                    attr("+{} armour", 2.0, ConfluenceEffect.Format.FLAT, ConfluenceEffect.Target.ARMOR),
                    pending("+{} healing received, from any source", 0.08, ConfluenceEffect.Format.PERCENT))),

    CAUTERISE("Cauterise", StoneType.FIRE, StoneType.BLOOD,
            "Being healed, however, burns away what ails you.",
            null,
            List.of(
                    attr("+{} spell damage", 0.06, ConfluenceEffect.Format.PERCENT, ConfluenceEffect.Target.SPELL_POWER),
                    text("Any healing removes one harmful effect"))),

    WHITEOUT("Whiteout", StoneType.ICE, StoneType.AIR,
            "Your wings beat harder, and your magic comes cheaper.",
            null,
            List.of(
                    pending("+{} stronger wing flaps", 0.08, ConfluenceEffect.Format.PERCENT),
                    pending("-{} mana cost on every spell", 0.05, ConfluenceEffect.Format.PERCENT))),

    GLACIAL_DRIFT("Glacial Drift", StoneType.ICE, StoneType.ENDER,
            "Standing your ground makes you harder to move and harder to hurt.",
            null,
            List.of(
                    attr("+{} armour toughness", 2.0, ConfluenceEffect.Format.FLAT, ConfluenceEffect.Target.ARMOR_TOUGHNESS),
                    pending("-{} damage taken while standing still", 0.06, ConfluenceEffect.Format.PERCENT))),

    HEARTHFROST("Hearthfrost", StoneType.ICE, StoneType.LIFE,
            "A deeper reserve, and more return from every mending.",
            null,
            List.of(
                    attr("+{} maximum health", 1.0, ConfluenceEffect.Format.FLAT, ConfluenceEffect.Target.MAX_HEALTH),
                    pending("+{} healing received", 0.10, ConfluenceEffect.Format.PERCENT))),

    /**
     * The combat handler slows every non-player mob this player damages for 60 ticks, and it adds
     * 0.08 per rank when the mob is already slowed, frozen or chilled. The bonus check runs before
     * the new slowness is added, so a first hit gains nothing unless the mob was already chilled.
     */
    COLD_BLOOD("Cold Blood", StoneType.ICE, StoneType.BLOOD,
            "Your magic leaves a chill, and the chilled bleed more freely.",
            null,
            List.of(
                    pending("Spell damage chills; +{} against the chilled", 0.08, ConfluenceEffect.Format.PERCENT))),

    /**
     * capped stops the take-off reduction at 0.75. With multiplier 1, rank 3 gives 0.60 (60%),
     * while rank 4 would give 0.80 and is clamped to 75%.
     */
    STORMSTEP("Stormstep", StoneType.AIR, StoneType.ENDER,
            "You leave the ground sooner and stay up longer.",
            null,
            List.of(
                    capped("-{} take-off charge time", 0.20, ConfluenceEffect.Format.PERCENT, 0.75),
                    text("One free flap each time you begin a glide, at any tier"))),

    WINDWARD("Windward", StoneType.AIR, StoneType.LIFE,
            "Swift of foot, and swift to recover.",
            null,
            List.of(
                    attr("+{} movement speed", 0.05, ConfluenceEffect.Format.PERCENT, ConfluenceEffect.Target.MOVEMENT_SPEED),
                    attr("+{} mana regeneration", 0.08, ConfluenceEffect.Format.PERCENT, ConfluenceEffect.Target.MANA_REGEN))),

    /**
     * The hit bonus applies only while the mob's health is at or above its maximum, as checked by
     * the combat handler before the damage lands.
     */
    OPENING_STRIKE("Opening Strike", StoneType.AIR, StoneType.BLOOD,
            "The first blow against the unwounded lands hardest.",
            null,
            List.of(
                    pending("+{} damage to enemies at full health", 0.12, ConfluenceEffect.Format.PERCENT))),

    ANCHOR("Anchor", StoneType.ENDER, StoneType.LIFE,
            "Rooted, and not easily shifted.",
            null,
            List.of(
                    attr("+{} maximum health", 1.0, ConfluenceEffect.Format.FLAT, ConfluenceEffect.Target.MAX_HEALTH),
                    attr("+{} knockback resistance", 0.10, ConfluenceEffect.Format.PERCENT, ConfluenceEffect.Target.KNOCKBACK_RESISTANCE))),

    /**
     * Uses the first-percent rule: at rank 5 and multiplier 1 the bonus is 0.40, so a hit of 10 on
     * a mob below 40% health becomes 14.
     */
    REAPER("Reaper", StoneType.ENDER, StoneType.BLOOD,
            "The failing die faster in your presence.",
            null,
            List.of(
                    pending("+{} damage to enemies below 40% health", 0.08, ConfluenceEffect.Format.PERCENT))),

    TRANSFUSION("Transfusion", StoneType.LIFE, StoneType.BLOOD,
            "Being mended takes its price from those nearby.",
            null,
            List.of(
                    pending("Any healing damages enemies within 3 blocks for {} of it", 0.20, ConfluenceEffect.Format.PERCENT)));

    private final String displayName;
    private final StoneType primary;
    /**
     * Null marks a pure confluence; isPure and both lookups depend on that.
     */
    private final StoneType secondary;
    private final String description;
    /**
     * Non-null only for the six pure constants; paired ones pass null, so callers must handle a
     * missing trigger line.
     */
    private final String triggerText;
    private final List<ConfluenceEffect> effects;

    Confluence(String displayName, StoneType primary, StoneType secondary,
               String description, String triggerText, List<ConfluenceEffect> effects) {
        this.displayName = displayName;
        this.primary = primary;
        this.secondary = secondary;
        this.description = description;
        this.triggerText = triggerText;
        this.effects = effects;
    }

    /**
     * Builds an uncapped line that feeds the given attribute.
     */
    private static ConfluenceEffect attr(String label, double perRank, ConfluenceEffect.Format format, ConfluenceEffect.Target target) {
        return new ConfluenceEffect(label, perRank, format, target);
    }

    /**
     * Carries Target.NONE and no cap, so the value is computed and rendered but tied to no
     * attribute.
     */
    private static ConfluenceEffect pending(String label, double perRank, ConfluenceEffect.Format format) {
        return ConfluenceEffect.pending(label, perRank, format);
    }

    private static ConfluenceEffect capped(String label, double perRank, ConfluenceEffect.Format format, double cap) {
        return ConfluenceEffect.capped(label, perRank, format, cap);
    }

    /**
     * Non-numeric line with value 0 and Format.NONE, so describe returns the label unchanged.
     */
    private static ConfluenceEffect text(String label) {
        return ConfluenceEffect.text(label);
    }

    public String getDisplayName() {
        return displayName;
    }

    public StoneType getPrimary() {
        return primary;
    }

    public StoneType getSecondary() {
        return secondary;
    }

    public String getDescription() {
        return description;
    }

    public String getTriggerText() {
        return triggerText;
    }

    public List<ConfluenceEffect> getEffects() {
        return effects;
    }

    /** Whether this is a pure confluence (one stone). */
    public boolean isPure() {
        return secondary == null;
    }

    /** The full title, with the tier's prefix in front if it has one. */
    public String getTitle(ConfluenceTier tier) {
        // An empty prefix yields the bare name with no leading space; otherwise the prefix and
        // name are joined by one space.
        String prefix = tier.getPrefix();
        return prefix.isEmpty() ? displayName : prefix + " " + displayName;
    }

    /** The pure confluence for a given stone, or null if there is none. */
    public static Confluence pureFor(StoneType type) {
        // Linear scan in declaration order. It returns null for a stone with no pure constant, and
        // also for null, since every pure primary is set.
        for (Confluence c : values()) {
            if (c.isPure() && c.primary == type) {
                return c;
            }
        }
        return null;
    }

    /** The paired confluence for two stones, in either order, or null if there is none. */
    public static Confluence pairFor(StoneType a, StoneType b) {
        for (Confluence c : values()) {
            if (c.isPure()) {
                continue;
            }
            // Both orders are checked, so pairFor(ICE, FIRE) and pairFor(FIRE, ICE) both give
            // THERMAL_SHOCK. Two equal stones never match, because no constant pairs a stone with
            // itself, and among the six stones used here each unordered pair has exactly one
            // constant.
            if ((c.primary == a && c.secondary == b) || (c.primary == b && c.secondary == a)) {
                return c;
            }
        }
        return null;
    }
}
