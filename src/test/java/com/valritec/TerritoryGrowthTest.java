/*
 * Checks the growth check run every 100 ticks. The online players' average is stored as the last
 * average and raises the peak when it is higher, and the border follows the radius the peak
 * reaches. The tests read the saved data, the runtime cache and each player's seen lines to show
 * three things: a drop leaves the border as it is, a rise within one radius is silent, and 50
 * opens the world for good.
 */
package com.valritec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valritec.data.ChunkBoundarySavedData;
import com.valritec.world.ChunkBoundaryManager;
import com.valritec.world.ChunkBoundaryRuntimeCache;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TerritoryGrowthTest {
    @Test
    void everyHundredTicksTheAverageRaisesThePeakAndTheBorderFollows(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world, 0, 0);
        ChunkBoundarySavedData data = ChunkBoundaryManager.getData(server.m_129783_());
        // Levels 12 and 3 average to 7 (15 / 2, rounded down). Nothing changes at tick 99; at tick
        // 100, radius 1 gives 3 chunks, 48 blocks.
        assertFalse(Console.run(server, "join alice", "join bob", "xp alice 12", "xp bob 3", "wait 99").contains("border size"));
        assertTrue(Console.run(server, "wait 1").contains("minecraft:overworld border size 48.0"));
        assertEquals(7, data.getLastAverageLevel());
        assertEquals(7, data.getPeakAverageLevel());
        assertEquals(7, ChunkBoundaryRuntimeCache.getCachedAverageLevel());
        assertEquals(1, ChunkBoundaryRuntimeCache.getCachedRadius());
        assertEquals(3, ChunkBoundaryRuntimeCache.getCachedSizeChunks());

        // Alice at 0 brings the average to 1 (3 / 2). The last average follows it, but the peak
        // holds at 7 and the border is not resized.
        assertFalse(Console.run(server, "xp alice 0", "wait 100").contains("border"));
        assertEquals(1, data.getLastAverageLevel());
        assertEquals(7, data.getPeakAverageLevel());
        // With the list that m_11314_ returns emptied, no one is averaged and the last average
        // becomes 0.
        server.m_6846_().m_11314_().clear();
        Console.run(server, "wait 100");
        assertEquals(0, data.getLastAverageLevel());
        assertEquals(7, data.getPeakAverageLevel());
    }

    @Test
    void aRadiusGrowthIsAnnouncedToOverworldPlayersAndARiseWithinTheRadiusIsSilent(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world, 0, 0);
        ServerPlayer alice = server.join("alice");
        ServerPlayer bob = server.join("bob");
        // Bob in the nether still counts toward the average: alice at 10 gives 5, and at 18 gives
        // the 9 checked below.
        Console.run(server, "tp bob 0 0 nether", "xp alice 10", "wait 100");
        assertTrue(alice.seen.contains("action bar The territory has expanded to 3x3 chunks!"), alice.seen.toString());
        assertTrue(alice.seen.contains("sound minecraft:ui.toast.challenge_complete"));
        assertFalse(bob.seen.stream().anyMatch(line -> line.startsWith("action bar")), bob.seen.toString());
        int before = alice.seen.size();
        // Peak 9 is still radius 1, so no action bar follows.
        Console.run(server, "xp alice 18", "wait 100");
        assertEquals(9, ChunkBoundaryManager.getData(server.m_129783_()).getPeakAverageLevel());
        assertFalse(alice.seen.subList(before, alice.seen.size()).stream().anyMatch(line -> line.startsWith("action bar")));
    }

    @Test
    void fiftyOpensTheWorldOnceAndForGood(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world, 0, 0);
        ServerPlayer alice = server.join("alice");
        // Levels 60 and 40 average to 50 and open the world. The later averages of 100 and 20
        // change nothing, so alice sees a single action bar.
        String out = Console.run(server, "join bob", "xp alice 60", "xp bob 40", "wait 100", "xp alice 200", "wait 100", "xp alice 0", "wait 100");
        assertTrue(out.contains("minecraft:overworld border size 5.9999984E7"), out);
        assertTrue(ChunkBoundaryManager.getData(server.m_129783_()).isTerritoryUnlimited());
        assertEquals(1, alice.seen.stream().filter(line -> line.startsWith("action bar")).count(), alice.seen.toString());
        assertTrue(alice.seen.contains("action bar The territory limit is gone: the world is open!"));
    }
}
