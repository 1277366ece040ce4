package com.valritec;

import com.valritec.world.ChunkBoundaryManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Entry point for ValriTec — a chunk-growth and territory-expansion module.
 *
 * Responsibilities:
 * • Registers the level-load listener on the Forge event bus
 * • Initialises the ChunkBoundaryManager when the overworld loads
 * • Updates the territory from the online players every DEFAULT_UPDATE_INTERVAL_TICKS server ticks
 */
@Mod(ValriTec.MOD_ID)
public final class ValriTec {

    /** Unique mod identifier used for registries and resource-location namespaces. */
    public static final String MOD_ID = "valritec";

    /**
     * Registers on the Forge bus, not the mod bus, because level-load events are posted on the
     * Forge bus.
     */
    public ValriTec() {
        // Listen for the world loading so we can bootstrap territory data.
        MinecraftForge.EVENT_BUS.addListener(this::onLevelLoad);
        // Listen for server ticks so the territory grows with the players.
        MinecraftForge.EVENT_BUS.addListener(this::onServerTick);
    }

    /**
     * Fires when any level (world) is loaded.
     * We only care about the Overworld on the server side.
     */
    private void onLevelLoad(LevelEvent.Load event) {
        // Client levels are never ServerLevel instances, so this keeps initialization on the
        // logical server.
        if (!(event.getLevel() instanceof ServerLevel overworld)) return;

        // Only manage the overworld — other dimensions are excluded from territory growth.
        if (overworld.m_5776_()) return;
        // Nether, End and any other dimension fall through here; only the overworld gets territory
        // data.
        if (!overworld.m_46472_().equals(Level.f_46428_)) return;

        // Runs on every overworld load event, so a repeat load calls initialize again with the new
        // level.
        ChunkBoundaryManager.initialize(overworld);
    }

    /**
     * Fires at the start and end of every server tick.
     * At the end of every DEFAULT_UPDATE_INTERVAL_TICKS-th tick, the online players' average
     * updates the overworld territory.
     */
    private void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        if (server.m_129921_() % ChunkBoundaryManager.DEFAULT_UPDATE_INTERVAL_TICKS != 0) return;

        ChunkBoundaryManager.updateRadiusFromPlayers(server.m_129783_());
    }
}
