// Stand-in for Minecraft's BlockState: the state of a placed block.
package net.minecraft.world.level.block.state;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    public final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public boolean m_60795_() {
        return block == Blocks.AIR;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_204336_(Set<Block> tag) {
        return tag.contains(block);
    }

    public FluidState m_60819_() {
        return new FluidState(block.fluid);
    }

    /** A full solid block. */
    public boolean m_60804_(Level level, BlockPos pos) {
        return block.solid;
    }
}
