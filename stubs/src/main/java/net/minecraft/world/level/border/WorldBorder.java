// Stand-in for Minecraft's WorldBorder: centre and size; each change is reported.
package net.minecraft.world.level.border;

import java.util.function.Consumer;

public class WorldBorder {
    private final Consumer<String> changes;
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7;

    public WorldBorder(Consumer<String> changes) {
        this.changes = changes;
    }

    public void m_61949_(double x, double z) {
        // Setting the same centre or size reports nothing, whereas the game notifies its listeners
        // anyway.
        if (x != centerX || z != centerZ) {
            centerX = x;
            centerZ = z;
            changes.accept("center " + x + " " + z);
        }
    }

    public void m_61917_(double size) {
        if (size != this.size) {
            this.size = size;
            changes.accept("size " + size);
        }
    }
}
