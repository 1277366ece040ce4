package com.valritec;

import com.valritec.world.ChunkBoundaryManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Entry point for ValriTec — a chunk-growth and territory-expansion module.
 *
 * Responsibilities:
 * • Registers the level-load listener on the Forge event bus
 * • Initialises the ChunkBoundaryManager when the overworld loads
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
}
