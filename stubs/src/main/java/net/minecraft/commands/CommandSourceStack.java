// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player, or null for the console)
// and where its replies go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
    private final Player entity;
    private final Consumer<String> replies;

    public CommandSourceStack(Player entity, Consumer<String> replies) {
        this.entity = entity;
        this.replies = replies;
    }

    public Player m_81373_() {
        return entity;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        replies.accept(message.get().getString());
    }

    public void m_81352_(Component message) {
        replies.accept(message.getString());
    }
}
