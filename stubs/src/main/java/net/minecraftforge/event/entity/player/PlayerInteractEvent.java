// Stand-in for Forge's PlayerInteractEvent: a player's right or left click on a block.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

/**
 * No hand, face or hit result here; Forge's event carries these and extends PlayerEvent.
 */
public class PlayerInteractEvent extends Event {
    private final Player player;
    private final Level level;
    private final BlockPos pos;

    public PlayerInteractEvent(Player player, Level level, BlockPos pos) {
        this.player = player;
        this.level = level;
        this.pos = pos;
    }

    public Player getEntity() {
        return player;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(Player player, Level level, BlockPos pos) {
            super(player, level, pos);
        }
    }

    public static class LeftClickBlock extends PlayerInteractEvent {
        public LeftClickBlock(Player player, Level level, BlockPos pos) {
            super(player, level, pos);
        }
    }
}
