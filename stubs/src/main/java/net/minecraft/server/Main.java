// Stand-in for Minecraft's dedicated server start: `Main [worldFolder [spawnX spawnZ]]`, then one console
// line at a time until `stop` or the end of input, then the save.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"),
                args.length > 2 ? Integer.parseInt(args[1]) : 0, args.length > 2 ? Integer.parseInt(args[2]) : 0);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && run(server, line); line = in.readLine()) {
            // Each line runs in run.
        }
        server.stop();
    }

    /**
     * Runs one console line; false for stop. join NAME, xp NAME LEVEL, tp NAME X Z [nether], pos NAME,
     * wait TICKS, break|place|use|hit NAME X Y Z [chest], close NAME, as NAME COMMAND, or a console command.
     */
    public static boolean run(MinecraftServer server, String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "stop" -> {
                    return false;
                }
                case "" -> {
                }
                case "join" -> server.join(words[1]);
                case "xp" -> server.player(words[1]).f_36078_ = Integer.parseInt(words[2]);
                case "tp" -> server.player(words[1]).m_8999_(words.length > 4 && words[4].equals("nether") ? server.nether() : server.m_129783_(),
                        Double.parseDouble(words[2]), 64, Double.parseDouble(words[3]), 0, 0);
                case "pos" -> server.log(server.player(words[1]).describe());
                case "wait" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        server.tick();
                    }
                }
                case "break", "place", "use", "hit" -> act(server, server.player(words[1]), words[0],
                        new BlockPos(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4])),
                        words.length > 5 && words[5].equals("chest"));
                case "close" -> close(server.player(words[1]));
                case "as" -> {
                    ServerPlayer player = server.player(words[1]);
                    server.command(new CommandSourceStack(player, text -> player.see("chat " + text)),
                            line.trim().split("\\s+", 3)[2]);
                }
                default -> server.command(new CommandSourceStack(null, text -> server.log("console: " + text)), line.trim());
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            server.log("error: malformed line: " + line);
        } catch (IllegalArgumentException e) {
            server.log("error: " + e.getMessage());
        }
        return true;
    }

    /** Posts the event the game would for the action and, when it is not cancelled, does it. */
    private static void act(MinecraftServer server, ServerPlayer player, String action, BlockPos pos, boolean chest) {
        ServerLevel level = player.m_284548_();
        Event event = switch (action) {
            case "break" -> new BlockEvent.BreakEvent(level, pos, player);
            // The place event is posted before the block is set here. Forge posts it after placing
            // and reverts the block when the event is cancelled.
            case "place" -> new BlockEvent.EntityPlaceEvent(level, pos, player);
            case "use" -> new PlayerInteractEvent.RightClickBlock(player, level, pos);
            default -> new PlayerInteractEvent.LeftClickBlock(player, level, pos);
        };
        boolean cancelled = MinecraftForge.EVENT_BUS.post(event);
        server.log(player.m_7755_().getString() + " " + action + " " + pos + (cancelled ? ": cancelled" : ": done"));
        if (cancelled) {
            return;
        }
        if (action.equals("break")) {
            level.m_46953_(pos, true, player);
        } else if (action.equals("place")) {
            level.m_7731_(pos, (chest ? Blocks.f_50087_ : Blocks.STONE).m_49966_(), 3);
        } else if (action.equals("use") && level.m_7702_(pos) instanceof RandomizableContainerBlockEntity first) {
            open(player, level, first);
        }
    }

    /** Opens the chest menu, a double chest when a chest stands beside it. */
    private static void open(ServerPlayer player, ServerLevel level, RandomizableContainerBlockEntity first) {
        BlockPos pos = first.m_58899_();
        RandomizableContainerBlockEntity second = null;
        // Any container block entity on the four sides joins here. Minecraft pairs a chest only
        // with a same-type chest whose block states link the two halves.
        for (int[] side : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
            if (second == null && level.m_7702_(new BlockPos(pos.m_123341_() + side[0], pos.m_123342_(), pos.m_123343_() + side[1]))
                    instanceof RandomizableContainerBlockEntity beside) {
                second = beside;
            }
        }
        first.unpackLootTable(player);
        Container container = first;
        String contents = first.items.toString();
        if (second != null) {
            second.unpackLootTable(player);
            container = new CompoundContainer(first, second);
            contents += " " + second.items;
        }
        player.containerMenu = new ChestMenu(container, second == null ? 3 : 6);
        player.see("chest " + pos + " open " + contents);
    }

    private static void close(ServerPlayer player) {
        if (player.containerMenu == null) {
            throw new IllegalArgumentException(player.m_7755_().getString() + " has no menu open");
        }
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(player, player.containerMenu));
        player.containerMenu = null;
        player.see("menu closed");
    }
}
