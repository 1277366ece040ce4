/*
 * Checks the border set up when a world loads. It is centred on the spawn chunk at the starting
 * radius 0, set for the overworld only, and kept from the save on the next start.
 */
package com.valritec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valritec.world.ChunkBoundaryRuntimeCache;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TerritorySetupTest {
    @Test
    void worldLoadCentresTheBorderOnTheSpawnChunkAndASecondStartKeepsIt(@TempDir Path world) {
        MinecraftServer first = new MinecraftServer(world, 40, -20);
        String out = String.join("\n", first.output);
        // Spawn 40, -20 is in chunk 2, -2, which spans x 32 to 47 and z -32 to -17. Its centre is
        // 40, -24, and one chunk is 16 blocks wide.
        assertTrue(out.contains("minecraft:overworld border center 40.0 -24.0"), out);
        assertTrue(out.contains("minecraft:overworld border size 16.0"), out);
        assertFalse(out.contains("the_nether border"), out);
        assertEquals(0, ChunkBoundaryRuntimeCache.getCachedRadius());
        assertEquals(1, ChunkBoundaryRuntimeCache.getCachedSizeChunks());
        first.stop();

        MinecraftServer second = new MinecraftServer(world, 0, 0);
        assertTrue(second.output.contains("minecraft:overworld border center 40.0 -24.0"), String.join("\n", second.output));
    }
}
