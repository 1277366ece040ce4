// Stand-in for Minecraft's Mth: the clamp the mod uses.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static double m_14008_(double value, double min, double max) {
        // When min exceeds max this gives min, while Minecraft's gives max unless value is below
        // min.
        return Math.max(min, Math.min(max, value));
    }
}
