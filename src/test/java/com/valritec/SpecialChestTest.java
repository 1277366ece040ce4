/*
 * Checks the special chest dropped when the territory grows: its announcement and position, the
 * countdown warnings, the empty expiry, and the ways a player claims it. Tests raise levels with
 * xp lines, wait 100 ticks for the growth check, then read the chest's position back from the
 * announcement. Claims reach every player's chat, and isSpecialChest shows whether a position is
 * still tracked.
 */
package com.valritec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valritec.chest.SpecialChestManager;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpecialChestTest {
    private static final String VICTORY = "alice: chat [Special Chest] alice claimed the special chest!";

    /** The chest's position, from its announcement in the output. */
    private static BlockPos announced(String out) {
        // Takes the first run of three comma-separated integers, so the announcement must be the
        // first such text in out.
        Matcher m = Pattern.compile("(-?\\d+), (-?\\d+), (-?\\d+)").matcher(out);
        assertTrue(m.find(), out);
        return new BlockPos(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    private static String at(BlockPos pos) {
        return pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
    }

    @Test
    void aGrowthDropsOneAnnouncedChestThatWarnsAndExpiresEmpty(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world, 0, 0);
        // Levels 12 and 3 average to 7, which gives radius 1 and 3x3 chunks around chunk 0, 0. So
        // x and z run from -16 to 31, as checked below.
        String out = Console.run(server, "join alice", "join bob", "xp alice 12", "xp bob 3", "wait 100");
        assertTrue(out.contains("alice: chat [Special Chest] A special chest has appeared in the territory of 3x3 chunks!"), out);
        assertTrue(out.contains("and disappears in 2 minutes."), out);
        BlockPos chest = announced(out);
        assertTrue(chest.m_123341_() >= -16 && chest.m_123341_() <= 31 && chest.m_123343_() >= -16 && chest.m_123343_() <= 31, out);
        assertTrue(server.m_129783_().m_8055_(chest).m_60713_(Blocks.f_50087_));
        assertTrue(SpecialChestManager.isSpecialChest(chest));

        // Alice at 30 brings the average to 15, so the border grows to 7 chunks, 112 blocks, but
        // no second chest is announced while one is out.
        out = Console.run(server, "xp alice 30", "wait 100");
        assertTrue(out.contains("border size 112.0") && !out.contains("has appeared"), out);
        // The chest came at tick 100 with 2400 ticks to live. At tick 1300 half is left: 1200
        // ticks, or 60s.
        out = Console.run(server, "wait 1100");
        assertTrue(out.contains("Half of its time is gone: the chest disappears in 60s.") && !out.contains("Hurry"), out);
        // By tick 2499 the 30s mark (tick 1900) and the 12s mark (tick 2260) have passed, and the
        // end falls at tick 2500.
        out = Console.run(server, "wait 1199");
        assertTrue(out.contains("Hurry: the chest disappears in 30s!") && out.contains("Last call: the chest disappears in 12s!")
                && !out.contains("Nobody"), out);
        out = Console.run(server, "wait 1");
        assertTrue(out.contains("bob: chat [Special Chest] Nobody claimed the special chest in time; it has disappeared."), out);
        assertTrue(server.m_129783_().m_8055_(chest).m_60795_());
        assertFalse(SpecialChestManager.isSpecialChest(chest));
    }

    @Test
    void closingTheOpenedChestOrBreakingItWins(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world, 0, 0);
        // Alice at 10 and bob at 0 average to 5.
        BlockPos chest = announced(Console.run(server, "join alice", "join bob", "xp alice 10", "wait 100"));
        String out = Console.run(server, "use alice " + at(chest), "close alice");
        // Peak 5 gives tier 1, whose table holds these items only.
        assertTrue(out.matches("(?s).* open \\{(minecraft:(bread|apple|torch|coal|iron_ingot)=\\d+(, )?)+}.*"), out);
        assertFalse(out.contains(VICTORY), out);
        // The claim is announced on the tick after the close.
        out = Console.run(server, "wait 1");
        assertTrue(out.contains(VICTORY) && out.contains("bob: chat [Special Chest] alice claimed"), out);
        assertTrue(out.contains("alice: sound minecraft:ui.toast.challenge_complete"), out);
        assertTrue(server.m_129783_().m_8055_(chest).m_60795_());

        // A chest placed beside the special one makes a double chest that still counts.
        chest = announced(Console.run(server, "xp alice 20", "wait 100"));
        // Stepping one block toward x 0 keeps the new chest inside the territory, where placing is
        // not cancelled.
        BlockPos beside = new BlockPos(chest.m_123341_() + (chest.m_123341_() > 0 ? -1 : 1), chest.m_123342_(), chest.m_123343_());
        // The used block is the first half in Main's open, so the placed chest's empty items print
        // first.
        out = Console.run(server, "place alice " + at(beside) + " chest", "use alice " + at(beside), "close alice", "wait 1");
        // Peak 10 gives tier 2; the placed half is empty.
        assertTrue(out.matches("(?s).* open \\{} \\{(minecraft:(cooked_beef|iron_ingot|gold_ingot|redstone|diamond)=\\d+(, )?)+}.*"), out);
        assertTrue(out.contains(VICTORY), out);

        // Alice at 30 brings the average to 15, a growth that drops another chest. Breaking it
        // wins without any wait.
        chest = announced(Console.run(server, "xp alice 30", "wait 100"));
        out = Console.run(server, "break alice " + at(chest));
        assertTrue(out.contains("alice: drops minecraft:chest") && out.contains(VICTORY), out);
        assertFalse(SpecialChestManager.isSpecialChest(chest));
    }

    @Test
    void aBlockBuiltWhereTheChestWasDestroyedIsNeitherClaimedNorRemoved(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world, 0, 0);
        BlockPos chest = announced(Console.run(server, "join alice", "xp alice 5", "wait 100"));
        // Destroyed without a player, as by an explosion.
        server.m_129783_().m_46953_(chest, true, null);
        // Stone placed at the spot is broken and replaced without a claim. The expiry at tick
        // 2500, 2400 ticks after the chest came, announces itself but leaves the stone.
        String out = Console.run(server, "place alice " + at(chest), "break alice " + at(chest), "place alice " + at(chest), "wait 2400");
        assertTrue(out.contains("break " + chest + ": done") && !out.contains(VICTORY), out);
        assertTrue(out.contains("Nobody claimed"), out);
        assertTrue(server.m_129783_().m_8055_(chest).m_60713_(Blocks.STONE));
    }

    @Test
    void anotherWorldLoadedInTheSameRunStartsWithNoChest(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world.resolve("first"), 0, 0);
        Console.run(server, "join alice", "xp alice 5", "wait 100");
        server.stop();
        server = new MinecraftServer(world.resolve("second"), 0, 0);
        String out = Console.run(server, "join alice", "xp alice 5", "wait 100");
        assertTrue(out.contains("has appeared"), out);
    }

    @Test
    void noChestOnWaterOrLeavesNorOnceTheWorldIsOpen(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world, 0, 0);
        ServerLevel level = server.m_129783_();
        // x and z from -32 to 47 cover the 5x5 chunks of radius 2. The inner 3x3 chunks, -16 to
        // 31, get Blocks.f_49990_ and the ring around them gets oak leaves, all at y 64.
        for (int x = -32; x < 48; x++) {
            for (int z = -32; z < 48; z++) {
                Block cover = x >= -16 && x < 32 && z >= -16 && z < 32 ? Blocks.f_49990_ : Blocks.OAK_LEAVES;
                level.m_7731_(new BlockPos(x, 64, z), cover.m_49966_(), 3);
            }
        }
        // Alice alone at 5, 10 and 50 gives radius 1, then radius 2 (5 chunks, 80 blocks), then
        // the open world. None of the three growths drops a chest.
        String out = Console.run(server, "join alice", "xp alice 5", "wait 100", "xp alice 10", "wait 100", "xp alice 50", "wait 100");
        assertTrue(out.contains("border size 80.0") && out.contains("the world is open"), out);
        assertFalse(out.contains("has appeared"), out);
    }
}
