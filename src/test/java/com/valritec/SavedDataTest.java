/*
 * Checks what the territory data keeps across a restart, and how load reads older or out-of-range
 * tags. The first test stops a server, then opens new servers on the same folder, whose own spawn
 * 0, 0 does not matter. The second test builds CompoundTag values by hand and passes them to
 * ChunkBoundarySavedData.load.
 */
package com.valritec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valritec.data.ChunkBoundarySavedData;
import com.valritec.world.ChunkBoundaryManager;

import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SavedDataTest {
    @Test
    void theTerritorySurvivesARestart(@TempDir Path world) {
        MinecraftServer first = new MinecraftServer(world, 40, -20);
        Console.run(first, "join alice", "xp alice 12");
        // Calling updateRadiusFromPlayers directly skips the 100-tick wait. Alice alone at 12 sets
        // both last and peak to 12; at 3 the last average drops while the peak stays at 12.
        ChunkBoundaryManager.updateRadiusFromPlayers(first.m_129783_());
        Console.run(first, "xp alice 3");
        ChunkBoundaryManager.updateRadiusFromPlayers(first.m_129783_());
        first.stop();

        MinecraftServer second = new MinecraftServer(world, 0, 0);
        ChunkBoundarySavedData data = ChunkBoundaryManager.getData(second.m_129783_());
        assertEquals(3, data.getLastAverageLevel());
        assertEquals(12, data.getPeakAverageLevel());
        assertFalse(data.isTerritoryUnlimited());
        data.unlockTerritoryForever();
        second.stop();
        assertTrue(ChunkBoundaryManager.getData(new MinecraftServer(world, 0, 0).m_129783_()).isTerritoryUnlimited());
    }

    @Test
    void olderSavesFallBackOnTheLastAverageAndNegativeLevelsLoadAsZero() {
        CompoundTag old = new CompoundTag();
        old.m_128405_("LastAverageLevel", 50);
        ChunkBoundarySavedData loaded = ChunkBoundarySavedData.load(old);
        assertEquals(50, loaded.getPeakAverageLevel());
        assertTrue(loaded.isTerritoryUnlimited());

        // A save without PeakAverageLevel takes its peak from LastAverageLevel, so 50 opens the
        // world and 49 does not.
        old.m_128405_("LastAverageLevel", 49);
        assertFalse(ChunkBoundarySavedData.load(old).isTerritoryUnlimited());

        CompoundTag negative = new CompoundTag();
        negative.m_128405_("LastAverageLevel", -4);
        negative.m_128405_("PeakAverageLevel", -7);
        loaded = ChunkBoundarySavedData.load(negative);
        assertEquals(0, loaded.getLastAverageLevel());
        assertEquals(0, loaded.getPeakAverageLevel());
    }
}
