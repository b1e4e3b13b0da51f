// Stand-in for Minecraft's RandomSource.
package net.minecraft.util;

public interface RandomSource {
    int m_188503_(int bound);
    boolean m_188499_();

    /** Stand-in only (real: m_216335_). */
    static RandomSource create(long seed) {
        java.util.Random r = new java.util.Random(seed);
        return new RandomSource() {
            public int m_188503_(int bound) { return r.nextInt(bound); }
            public boolean m_188499_() { return r.nextBoolean(); }
        };
    }
}
