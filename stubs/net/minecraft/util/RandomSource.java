// Stand-in for Minecraft 1.21.1's RandomSource, over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Wraps java.util.Random, while Minecraft's create returns a LegacyRandomSource that throws
     * when two threads use it at once; this stub has no such check.
     */
    static RandomSource create() { return new Impl(new Random()); }

    static RandomSource create(long seed) { return new Impl(new Random(seed)); }

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    default int nextInt(int origin, int bound) {
        if (origin >= bound) throw new IllegalArgumentException("bound - origin is non positive");
        return origin + nextInt(bound - origin);
    }

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    /** The plain implementation. */
    final class Impl implements RandomSource {
        private final Random random;

        Impl(Random random) { this.random = random; }

        @Override public void setSeed(long seed) { random.setSeed(seed); }
        @Override public int nextInt() { return random.nextInt(); }
        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public long nextLong() { return random.nextLong(); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
        @Override public double nextGaussian() { return random.nextGaussian(); }
    }
}
