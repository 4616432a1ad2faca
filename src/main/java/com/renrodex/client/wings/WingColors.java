package com.renrodex.client.wings;

import com.renrodex.item.StoneType;

/**
 * The six schools' wing palettes. Each entry is {coverts, feathers, glow} in
 * 0xAARRGGBB form.
 */
public final class WingColors {

    private WingColors() {
    }

    /** @return {coverts, feathers, glow} ARGB colors for a school, or the unbound palette. */
    public static int[] of(int school) {
        StoneType[] types = StoneType.values();
        // Any out-of-range ordinal, including the unbound -1, falls back to the pale palette.
        if (school < 0 || school >= types.length) {
            return set(0xF2F2F2, 0xD9D9DE, 0xFFFFFF); // unbound: pale grey
        }
        // The switch covers every StoneType constant. A newly added constant would break
        // compilation here until it is given a palette.
        return switch (types[school]) {
            case FIRE -> set(0xD8452A, 0xFFB347, 0xFFC977);
            case ICE -> set(0xE4F6FF, 0x6FB8F0, 0xB8E4FF);
            case AIR -> set(0xFFF4C2, 0xF0C419, 0xFFF08A);
            case ENDER -> set(0x4A2C8F, 0xB98CFF, 0xD6B8FF);
            case LIFE -> set(0x3FA34D, 0x6FD65A, 0xA8FF8C);
            case BLOOD -> set(0x7A121C, 0xD02A36, 0xFF6B70);
        };
    }

    /** The glow tone as {r, g, b} floats in 0..1. */
    public static float[] glowRgb(int school) {
        int c = of(school)[2];
        // Unpacks the RRGGBB bytes. For example 0xFFC977 gives r 1.0, g 0.788 and b 0.467, and
        // alpha is ignored.
        return new float[]{((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f};
    }

    private static int[] set(int coverts, int feathers, int glow) {
        // Forces full alpha so each palette is opaque ARGB.
        return new int[]{0xFF000000 | coverts, 0xFF000000 | feathers, 0xFF000000 | glow};
    }
}
