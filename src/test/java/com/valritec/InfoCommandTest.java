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
        String out = Console.run(server, "join alice", "as alice valritec info", "valritec info");
        for (String line : new String[] {"alice: chat valritec.command.title", "alice: chat valritec.command.label.center: 2, -2",
                "alice: chat valritec.command.label.avg_online: 0", "alice: chat valritec.command.label.peak: 12",
                "alice: chat valritec.command.label.radius: 2", "alice: chat valritec.command.label.area: 25",
                "alice: chat valritec.command.label.next: 15", "alice: chat valritec.command.status valritec.command.status.limited",
                "console: valritec.command.players_only"}) {
            assertTrue(out.contains(line), line + " in\n" + out);
        }
    }

    @Test
    void theNextStepIsTheFullUnlockAt50AndADashOnceOpen(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world, 40, -20);
        ChunkBoundarySavedData data = ChunkBoundaryManager.getData(server.m_129783_());
        data.setPeakAverageLevel(47);
        String out = Console.run(server, "join alice", "as alice valritec info");
        assertTrue(out.contains("label.next: valritec.command.next.full_unlock"), out);
        data.unlockTerritoryForever();
        out = Console.run(server, "as alice valritec info");
        assertTrue(out.contains("label.radius: valritec.command.infinity") && out.contains("label.area: valritec.command.infinity"), out);
        assertTrue(out.contains("label.next: valritec.command.em_dash") && out.contains("status.open"), out);
    }
}
