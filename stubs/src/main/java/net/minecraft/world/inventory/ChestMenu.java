// Stand-in for Minecraft's ChestMenu: the menu of an open chest, nine slots a row.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(Container container, int rows) {
        this.container = container;
        // These are only the chest's slots; Minecraft's chest menu adds the 36 player inventory
        // slots after them.
        for (int i = 0; i < rows * 9; i++) {
            f_38839_.add(new Slot(container));
        }
    }
}
