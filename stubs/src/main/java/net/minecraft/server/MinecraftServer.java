// Stand-in for Minecraft's dedicated server: loads the mod, an overworld and a nether on a world folder,
// players, ticks, commands, and the save on stop. Everything it prints is kept in output.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.fml.ModLoader;

public class MinecraftServer {
    public final List<String> output = new ArrayList<>();
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final ServerLevel overworld;
    private final ServerLevel nether;
    private int tickCount;

    public MinecraftServer(Path worldFolder, int spawnX, int spawnZ) {
        ModLoader.loadMods();
        BlockPos spawn = new BlockPos(spawnX, 64, spawnZ);
        overworld = new ServerLevel(this, Level.f_46428_, spawn, worldFolder.resolve("data"));
        nether = new ServerLevel(this, "minecraft:the_nether", spawn, worldFolder.resolve("DIM-1/data"));
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(overworld));
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(nether));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
    }

    public void log(String line) {
        output.add(line);
        System.out.println(line);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public int m_129921_() {
        return tickCount;
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public ServerLevel nether() {
        return nether;
    }

    /** Runs the task on the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        tickCount++;
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerPlayer player : List.copyOf(playerList.m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** A new player at the world spawn of the overworld. */
    public ServerPlayer join(String name) {
        BlockPos spawn = overworld.m_220360_();
        ServerPlayer player = new ServerPlayer(this, name, overworld, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
        playerList.m_11314_().add(player);
        log(player.describe() + " joined");
        return player;
    }

    public ServerPlayer player(String name) {
        return playerList.m_11314_().stream().filter(p -> p.m_7755_().getString().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("unknown player " + name));
    }

    public int command(CommandSourceStack source, String command) {
        return commands.execute(command, source);
    }

    /**
     * Unlike the game, which also saves chunks and player data and then shuts down, stopping here
     * only writes each level's dirty saved data and logs one line.
     */
    public void stop() {
        overworld.m_8895_().save();
        nether.m_8895_().save();
        log("saved");
    }
}
