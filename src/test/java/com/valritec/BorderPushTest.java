/*
 * Checks the inward push and the border feedback a player gets, reading what each player was sent
 * from its seen list. With spawn 40, -20 and the starting radius 0, the territory is chunk 2, -2,
 * which covers x 32 to 47 and z -32 to -17.
 */
package com.valritec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valritec.server.ChunkBoundaryBorderFeedback;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BorderPushTest {
    private static final String LIMIT = "action bar You have reached the edge of the territory.";

    @Test
    void aPlayerNearAWallIsPushedInwardAndNotInTheMiddle(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world, 40, -20);
        ServerPlayer alice = server.join("alice");
        Console.run(server, "wait 1");
        // Spawn z -19.5 is 2.5 blocks from the wall at z -17.
        assertTrue(alice.m_20184_().f_82481_ < 0, alice.describe());
        // 39.5, -24.5 lies near the chunk's centre 40, -24, so one tick there must leave m_20184_
        // as it was and send no limit message.
        Console.run(server, "tp alice 39.5 -24.5");
        Vec3 before = alice.m_20184_();
        Console.run(server, "wait 1");
        assertEquals(before, alice.m_20184_());
        assertFalse(alice.seen.contains(LIMIT));
    }

    @Test
    void outsideThePlayerIsNudgedThenTeleportedAfter25TicksWithFeedbackEvery15(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world, 40, -20);
        ServerPlayer alice = server.join("alice");
        Console.run(server, "tp alice 120 120", "wait 24");
        assertTrue(alice.m_20185_() < 120 && alice.m_20189_() < 120, alice.describe());
        assertEquals(2, alice.seen.stream().filter(LIMIT::equals).count());
        assertTrue(alice.seen.contains("sound minecraft:block.note_block.pling") && alice.seen.contains("particle dust"));
        // Two messages in 24 ticks fit the 15-tick spacing, and the teleport waits for tick 25.
        // Its target is the centre of block 47, -17, the territory's corner nearest 120, 120.
        assertFalse(alice.seen.contains("teleport minecraft:overworld 47.50 64.00 -16.50"));
        Console.run(server, "wait 1");
        assertTrue(alice.seen.contains("teleport minecraft:overworld 47.50 64.00 -16.50"), alice.describe());

        // The second message came at tick 16 or later, so the spacing alone would hold the next
        // one until tick 31. Clearing the cooldown lets it show at tick 26.
        ChunkBoundaryBorderFeedback.clearCooldown(alice.m_20148_());
        Console.run(server, "wait 1");
        assertEquals(3, alice.seen.stream().filter(LIMIT::equals).count());

        // Another world loaded in the same run counts its ticks from 0 again.
        server.stop();
        server = new MinecraftServer(world.resolve("second"), 40, -20);
        alice = server.join("alice");
        Console.run(server, "tp alice 120 120", "wait 1");
        assertTrue(alice.seen.contains(LIMIT), alice.describe());
    }
}
