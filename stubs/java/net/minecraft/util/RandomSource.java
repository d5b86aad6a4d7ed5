// Stand-in for Minecraft's RandomSource (stubs/): only what this mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** Seeds of new sources: from -Dstandin.seed when set, so that a run repeats; else random. */
    Random SEEDS = Long.getLong("standin.seed") != null ? new Random(Long.getLong("standin.seed")) : new Random();

    /**
     * Minecraft seeds each unseeded source from its own unique-seed generator and never reads a
     * system property; this stub draws those seeds from the one shared SEEDS Random instead.
     */
    static RandomSource create() { synchronized (SEEDS) { return new Impl(SEEDS.nextLong()); } }
    static RandomSource create(long seed) { return new Impl(seed); }

    RandomSource fork();
    void setSeed(long seed);
    int nextInt();
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();

    default int nextInt(int origin, int bound) {
        if (origin >= bound) throw new IllegalArgumentException("bound - origin is non positive");
        return origin + nextInt(bound - origin);
    }

    default int nextIntBetweenInclusive(int lo, int hi) { return nextInt(hi - lo + 1) + lo; }

    default double triangle(double mid, double spread) { return mid + spread * (nextDouble() - nextDouble()); }

    default float triangle(float mid, float spread) { return mid + spread * (nextFloat() - nextFloat()); }

    default void consumeCount(int n) { for (int i = 0; i < n; i++) nextInt(); }

    final class Impl implements RandomSource {
        private final Random random;
        Impl(long seed) { random = new Random(seed); }
        @Override public RandomSource fork() { return new Impl(random.nextLong()); }
        @Override public void setSeed(long seed) { random.setSeed(seed); }
        @Override public int nextInt() { return random.nextInt(); }
        @Override public int nextInt(int bound) {
            if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
            return random.nextInt(bound);
        }
        @Override public long nextLong() { return random.nextLong(); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
        @Override public double nextGaussian() { return random.nextGaussian(); }
    }
}
