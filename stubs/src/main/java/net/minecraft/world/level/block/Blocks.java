// Stand-in for Minecraft's Blocks: the blocks the mod names and the stand-in's ground blocks.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("minecraft:air", false, false);
    public static final Block STONE = new Block("minecraft:stone", true, false);
    public static final Block OAK_LEAVES = new Block("minecraft:oak_leaves", true, false);
    public static final Block f_50087_ = new Block("minecraft:chest", false, false);
    public static final Block f_49990_ = new Block("minecraft:water", false, true);
    public static final Block f_49991_ = new Block("minecraft:lava", false, true);

    private Blocks() {
    }
}
