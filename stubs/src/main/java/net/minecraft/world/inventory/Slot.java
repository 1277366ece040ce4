// Stand-in for Minecraft's Slot: one slot of a menu and the container behind it.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public class Slot {
    public final Container f_40218_;

    public Slot(Container container) {
        f_40218_ = container;
    }
}
