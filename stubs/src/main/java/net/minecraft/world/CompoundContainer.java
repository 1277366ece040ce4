// Stand-in for Minecraft's CompoundContainer: the two halves of a double chest.
package net.minecraft.world;

public class CompoundContainer implements Container {
    private final Container container1;
    private final Container container2;

    /**
     * This keeps the halves only; Minecraft's serves the first half's slots, then the second's.
     */
    public CompoundContainer(Container container1, Container container2) {
        this.container1 = container1;
        this.container2 = container2;
    }
}
