// Stand-in for Minecraft's Block: a block type with one state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public final String name;
    public final boolean solid;
    public final boolean fluid;
    private final BlockState state = new BlockState(this);

    public Block(String name, boolean solid, boolean fluid) {
        this.name = name;
        this.solid = solid;
        this.fluid = fluid;
    }

    public BlockState m_49966_() {
        return state;
    }
}
