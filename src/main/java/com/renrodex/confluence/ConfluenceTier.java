package com.renrodex.confluence;

/**
 * Confluence tier — Lesser / Standard / Greater. Each tier scales a confluence's
 * numeric effect values; only Greater carries the trigger, and Lesser lacks the
 * binary effects.
 */
public enum ConfluenceTier {
    /**
     * The multiplier scales effect values: a 0.2 base gives 0.1 at Lesser and 0.3 at Greater.
     */
    LESSER("Lesser", 0.5),
    /**
     * Standard has an empty prefix, so the confluence name appears without a tier word.
     */
    STANDARD("", 1.0),
    GREATER("Greater", 1.5);

    /** Prepended to the confluence name. */
    private final String prefix;
    /** Scales a confluence's numeric effect values. */
    private final double multiplier;

    ConfluenceTier(String prefix, double multiplier) {
        this.prefix = prefix;
        this.multiplier = multiplier;
    }

    public String getPrefix() { return prefix; }
    public double getMultiplier() { return multiplier; }

    /** True if this tier carries the confluence's trigger. */
    public boolean hasTrigger() { return this == GREATER; }

    /** True if this tier carries the confluence's binary conditional effects. */
    public boolean hasBinaryEffects() { return this != LESSER; }
}
