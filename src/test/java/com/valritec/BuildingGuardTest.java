/*
 * Checks that block actions by a player are cancelled outside the territory and let through
 * inside. It uses the console's break, place, use and hit lines, and each of them prints done or
 * cancelled. It also checks the square's extent at a raised peak, and that neither the nether nor
 * an unlocked overworld is limited.
 */
package com.valritec;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valritec.world.ChunkBoundaryManager;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BuildingGuardTest {
    @Test
    void actionsOutsideTheTerritoryAreCancelledInsideTheyGoThrough(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world, 40, -20);
        Console.run(server, "join alice");
        for (String action : new String[] {"break", "place", "use", "hit"}) {
            // With spawn 40, -20 and radius 0 the territory is chunk 2, -2, which spans x 32 to
            // 47, so x 48 is the first block outside it.
            String out = Console.run(server, action + " alice 48 63 -20", action + " alice 47 63 -20");
            assertTrue(out.contains("alice " + action + " 48 63 -20: cancelled"), out);
            assertTrue(out.contains("alice " + action + " 47 63 -20: done"), out);
        }
    }

    @Test
    void theTerritoryIsASquareOfChunksAroundTheSpawnChunk(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world, 40, -20);
        ChunkBoundaryManager.getData(server.m_129783_()).setPeakAverageLevel(5);
        // At peak 5 the results show radius 1, which covers chunks 1 to 3 by -3 to -1. So x 16 to
        // 63 and z -48 to -1 pass, while x 15, x 64 and z 0 fail.
        String out = Console.run(server, "join alice", "break alice 63 63 -1", "break alice 16 63 -48",
                "break alice 64 63 -1", "break alice 15 63 -48", "break alice 40 63 0");
        assertTrue(out.contains("63 63 -1: done") && out.contains("16 63 -48: done"), out);
        assertTrue(out.contains("64 63 -1: cancelled") && out.contains("15 63 -48: cancelled") && out.contains("40 63 0: cancelled"), out);
    }

    @Test
    void theNetherAndAnOpenWorldAreNotGuarded(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world, 40, -20);
        String out = Console.run(server, "join alice", "tp alice 500 500 nether", "place alice 500 64 500");
        assertTrue(out.contains("500 64 500: done"), out);
        ChunkBoundaryManager.getData(server.m_129783_()).unlockTerritoryForever();
        out = Console.run(server, "tp alice 500 500", "place alice 500 64 500");
        assertTrue(out.contains("500 64 500: done"), out);
    }
}
