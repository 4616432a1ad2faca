package com.renrodex.flight;

/**
 * How a ranked player flies; saved by ordinal in the progression data, so GLIDE (0) is the default.
 */
public enum FlightMode {
    /**
     * Stored by ordinal: add new modes at the end, or saved values change meaning.
     */
    GLIDE,
    CREATIVE;

    /** An ordinal outside the enum, from old or edited data, falls back to GLIDE. */
    public static FlightMode byOrdinal(int ordinal) {
        FlightMode[] modes = values();
        return ordinal >= 0 && ordinal < modes.length ? modes[ordinal] : GLIDE;
    }

    /** The mode toggle cycles through the modes in order. */
    public FlightMode next() {
        FlightMode[] modes = values();
        // CREATIVE.next() wraps to GLIDE.
        return modes[(ordinal() + 1) % modes.length];
    }
}
