// Stand-in for Minecraft's BlockTags: the leaves tag, as a set of the stand-in's blocks.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    /**
     * Only oak leaves are in this tag; Minecraft's leaves tag holds every kind of leaves.
     */
    public static final Set<Block> f_13035_ = Set.of(Blocks.OAK_LEAVES);

    private BlockTags() {
    }
}
