/*
 * Checks the text of the valritec info command. A player who runs it through an as line gets the
 * report in chat, while the console gets an error. The second test covers the growth step just
 * before the full unlock, and the report once the world is open.
 */
package com.valritec;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valritec.data.ChunkBoundarySavedData;
import com.valritec.world.ChunkBoundaryManager;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InfoCommandTest {
    @Test
    void aPlayerGetsTheReportAndTheConsoleTheError(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world, 40, -20);
        ChunkBoundaryManager.getData(server.m_129783_()).setPeakAverageLevel(12);
        // Peak 12 gives radius 2, so the area is 5 by 5, or 25 chunks, and the next growth comes
        // at 15. The centre chunk 2, -2 is spawn 40, -20 divided by 16 and rounded down: -20 / 16
        // = -1.25 gives -2. The online average is 0 because alice has no xp.
        String out = Console.run(server, "join alice", "as alice valritec info", "valritec info");
        for (String line : new String[] {"alice: chat ValriTec territory", "alice: chat Centre chunk: 2, -2",
                "alice: chat Average level online: 0", "alice: chat Peak average level: 12", "alice: chat Radius (chunks): 2",
                "alice: chat Area (chunks): 25", "alice: chat Next growth at average level: 15",
                "alice: chat Status: limited territory", "console: Only players can use this command."}) {
            assertTrue(out.contains(line), line + " in\n" + out);
        }
    }

    @Test
    void theNextStepIsTheFullUnlockAt50AndADashOnceOpen(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world, 40, -20);
        ChunkBoundarySavedData data = ChunkBoundaryManager.getData(server.m_129783_());
        data.setPeakAverageLevel(47);
        String out = Console.run(server, "join alice", "as alice valritec info");
        assertTrue(out.contains("Next growth at average level: 50 (the world opens)"), out);
        data.unlockTerritoryForever();
        out = Console.run(server, "as alice valritec info");
        assertTrue(out.contains("Radius (chunks): ∞") && out.contains("Area (chunks): ∞"), out);
        assertTrue(out.contains("Next growth at average level: —") && out.contains("Status: open world"), out);
    }
}
