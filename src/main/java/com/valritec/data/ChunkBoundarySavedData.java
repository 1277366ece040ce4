/*
 * Holds the saved territory state for a world: the spawn chunk at its centre, the last and peak
 * average level, and whether the territory has been opened for good. load rebuilds an instance
 * from a tag, and the save method writes all six values back under the same keys. Every setter
 * flags the data for saving. The two level setters raise negative input to 0, so stored levels are
 * never negative.
 */
package com.valritec.data;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

public final class ChunkBoundarySavedData extends SavedData {
    public static final String DATA_ID = "valritec_boundary";

    private int spawnChunkX = 0;
    private int spawnChunkZ = 0;
    private int lastAverageLevel = 0;
    private int peakAverageLevel = 0;
    private boolean spawnInitialized = false;
    /**
     * No initializer, so this is false until load or unlockTerritoryForever sets it.
     */
    private boolean territoryUnlockedForever;

    public static ChunkBoundarySavedData load(CompoundTag tag) {
        ChunkBoundarySavedData data = new ChunkBoundarySavedData();
        data.spawnChunkX = tag.m_128451_("SpawnChunkX");
        data.spawnChunkZ = tag.m_128451_("SpawnChunkZ");
        data.spawnInitialized = tag.m_128471_("SpawnInitialized");
        // Tags without these keys still load, with defaults in their place. Negative stored levels
        // are raised to 0.
        if (tag.m_128441_("LastAverageLevel")) {
            data.lastAverageLevel = Math.max(0, tag.m_128451_("LastAverageLevel"));
        } else {
            data.lastAverageLevel = 0;
        }
        // With no stored peak, the peak starts at the last average. A tag holding only
        // LastAverageLevel=30 loads with peak 30.
        if (tag.m_128441_("PeakAverageLevel")) {
            data.peakAverageLevel = Math.max(0, tag.m_128451_("PeakAverageLevel"));
        } else {
            data.peakAverageLevel = Math.max(0, data.lastAverageLevel);
        }
        // With no stored flag, the territory counts as open when the last average is 50 or more:
        // LastAverageLevel=50 gives true and 49 gives false.
        if (tag.m_128441_("TerritoryUnlockedForever")) {
            data.territoryUnlockedForever = tag.m_128471_("TerritoryUnlockedForever");
        } else {
            data.territoryUnlockedForever = data.lastAverageLevel >= 50;
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("SpawnChunkX", spawnChunkX);
        tag.m_128405_("SpawnChunkZ", spawnChunkZ);
        tag.m_128379_("SpawnInitialized", spawnInitialized);
        tag.m_128405_("LastAverageLevel", lastAverageLevel);
        tag.m_128405_("PeakAverageLevel", peakAverageLevel);
        tag.m_128379_("TerritoryUnlockedForever", territoryUnlockedForever);
        return tag;
    }

    public boolean isSpawnInitialized() {
        return spawnInitialized;
    }

    public void setSpawnInitialized(boolean spawnInitialized) {
        this.spawnInitialized = spawnInitialized;
        m_77762_();
    }

    public ChunkPos getSpawnChunk() {
        return new ChunkPos(spawnChunkX, spawnChunkZ);
    }

    public void setSpawnChunk(ChunkPos pos) {
        this.spawnChunkX = pos.f_45578_;
        this.spawnChunkZ = pos.f_45579_;
        m_77762_();
    }

    public int getLastAverageLevel() {
        return lastAverageLevel;
    }

    public void setLastAverageLevel(int lastAverageLevel) {
        this.lastAverageLevel = Math.max(0, lastAverageLevel);
        m_77762_();
    }

    public int getPeakAverageLevel() {
        return peakAverageLevel;
    }

    public void setPeakAverageLevel(int peakAverageLevel) {
        this.peakAverageLevel = Math.max(0, peakAverageLevel);
        m_77762_();
    }

    public boolean isTerritoryUnlockedForever() {
        return territoryUnlockedForever;
    }

    /**
     * Only the first call flags the data for saving. No method sets the flag back to false.
     */
    public void unlockTerritoryForever() {
        if (!territoryUnlockedForever) {
            territoryUnlockedForever = true;
            m_77762_();
        }
    }

    /** Unlimited world; once reached, the state is permanent for the world. */
    public boolean isTerritoryUnlimited() {
        // Returns the same field as isTerritoryUnlockedForever.
        return territoryUnlockedForever;
    }
}
