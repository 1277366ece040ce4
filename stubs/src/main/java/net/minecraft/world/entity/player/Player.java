// Stand-in for Minecraft's Player: the type events and commands hand out; ServerPlayer is the one in play.
package net.minecraft.world.entity.player;

public abstract class Player {
}
