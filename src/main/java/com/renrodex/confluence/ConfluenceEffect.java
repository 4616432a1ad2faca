package com.renrodex.confluence;

/**
 * One effect line of a confluence: its label, per-rank value, how the value is
 * shown, and the attribute it feeds, if any.
 */
public record ConfluenceEffect(
        String label,
        double perRank,
        ConfluenceEffect.Format format,
        ConfluenceEffect.Target target,
        double cap) {

    /**
     * Cap 0 means uncapped; see valueAt.
     */
    public ConfluenceEffect(String label, double perRank, Format format, Target target) {
        this(label, perRank, format, target, 0);
    }

    public enum Format {
        PERCENT,
        FLAT,
        /** Shown to one decimal place, for values such as block reach. */
        DECIMAL,
        /** Not numeric at all, so the line is the whole text. */
        NONE
    }

    /**
     * The attribute an effect feeds, or NONE when it is not applied to one.
     */
    public enum Target {
        NONE,
        SPELL_POWER,
        MAX_HEALTH,
        ARMOR,
        ARMOR_TOUGHNESS,
        MOVEMENT_SPEED,
        KNOCKBACK_RESISTANCE,
        INTERACTION_RANGE,
        MANA_REGEN
    }

    /** A line with no number at all. */
    public static ConfluenceEffect text(String label) {
        return new ConfluenceEffect(label, 0, Format.NONE, Target.NONE);
    }

    /**
     * A value that is computed and shown, but not applied to an attribute.
     * The Format still drives how it is rendered.
     */
    public static ConfluenceEffect pending(String label, double perRank, Format format) {
        return new ConfluenceEffect(label, perRank, format, Target.NONE);
    }

    /** Like {@link #pending} but the value stops scaling past the given cap. */
    public static ConfluenceEffect capped(String label, double perRank, Format format, double cap) {
        return new ConfluenceEffect(label, perRank, format, Target.NONE, cap);
    }

    /** The magnitude of this effect at the given tier and rank. */
    public double valueAt(ConfluenceTier tier, int rank) {
        // Example: 0.08 per rank, rank 3, multiplier 1.5 gives 0.36.
        double value = perRank * rank * tier.getMultiplier();
        // A cap of 0 or below means no cap.
        return cap > 0 ? Math.min(value, cap) : value;
    }

    /**
     * This effect as a display line. For a non-numeric line it is the label
     * itself; otherwise the formatted value replaces {} in the label.
     */
    public String describe(ConfluenceTier tier, int rank) {
        if (format == Format.NONE) {
            return label;
        }
        double value = valueAt(tier, rank);
        // The NONE branch is unreachable here but needed for an exhaustive switch.
        String rendered = switch (format) {
            // Rounds to whole percent, so 0.055 shows "6%" (HALF_UP). Values at or below 0.005
            // show "0%".
            case PERCENT -> String.format("%.0f%%", value * 100);
            case DECIMAL -> String.format("%.1f", value);
            case FLAT -> String.format("%.0f", value);
            case NONE -> "";
        };
        // Replaces every {}; a label with no {} comes back unchanged.
        return label.replace("{}", rendered);
    }
}
