/*
 * Derives the overworld's allowed square of chunks from saved data: its radius is the highest
 * recorded average player level divided by 5, centred on the spawn chunk, until that peak reaches
 * 50 and unlockTerritoryForever is called. updateRadiusFromPlayers writes new averages, then
 * applyWorldBorder and refreshRuntimeCache copy the result outward.
 */
package com.valritec.world;

import com.valritec.chest.SpecialChestManager;
import com.valritec.data.ChunkBoundarySavedData;
import com.valritec.server.ChunkBoundaryExpansionNotifier;
import com.valritec.util.PlayerLevelAverage;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;

public final class ChunkBoundaryManager {
	public static final int DEFAULT_UPDATE_INTERVAL_TICKS = 100;
	/**
	 * Border diameter used once the territory is unlimited.
	 */
	private static final double VANILLA_BORDER_DIAMETER = 5.9999984E7;

	public record XzBounds(double minX, double maxX, double minZ, double maxZ) {
	}

	private ChunkBoundaryManager() {
	}

	public static int getRadiusFromPeak(int peak) {
		// Negative peaks count as 0; integer division gives peak 23 a radius of 4 chunks, a 9 by 9
		// chunk square.
		return Math.max(0, peak) / 5;
	}

	public static ChunkBoundarySavedData getData(ServerLevel overworld) {
		// Reads the saved data under DATA_ID, with load and the constructor supplied as factories.
		return overworld.m_8895_().m_164861_(ChunkBoundarySavedData::load, ChunkBoundarySavedData::new, ChunkBoundarySavedData.DATA_ID);
	}

	public static void initialize(ServerLevel overworld) {
		ChunkBoundarySavedData data = getData(overworld);
		// The spawn chunk is recorded only once, guarded by the initialized flag.
		if (!data.isSpawnInitialized()) {
			BlockPos spawn = overworld.m_220360_();
			data.setSpawnChunk(new ChunkPos(spawn));
			data.setSpawnInitialized(true);
		}
		applyWorldBorder(overworld);
		refreshRuntimeCache(overworld);
	}

	/** Updates the cache to match the saved data. */
	public static void refreshRuntimeCache(ServerLevel overworld) {
		ChunkBoundarySavedData data = getData(overworld);
		// An unlimited territory passes radius 0, since the cache then stores MAX_VALUE instead.
		int effectiveR = data.isTerritoryUnlimited() ? 0 : getRadiusFromPeak(data.getPeakAverageLevel());
		ChunkBoundaryRuntimeCache.refreshFromData(effectiveR, data.isTerritoryUnlimited(), data.getLastAverageLevel());
	}

	public static void updateRadiusFromPlayers(ServerLevel overworld) {
		MinecraftServer server = overworld.m_7654_();
		int avg = PlayerLevelAverage.averageLevel(server.m_6846_().m_11314_());
		ChunkBoundarySavedData data = getData(overworld);
		int oldAvg = data.getLastAverageLevel();
		int oldPeak = data.getPeakAverageLevel();
		boolean wasUnlimited = data.isTerritoryUnlimited();
		// The peak only rises: if the average falls from 30 to 20 the radius stays at 6.
		int newPeak = Math.max(oldPeak, avg);
		if (newPeak != oldPeak) {
			data.setPeakAverageLevel(newPeak);
		}
		if (newPeak >= 50) {
			data.unlockTerritoryForever();
		}
		if (oldAvg != avg) {
			data.setLastAverageLevel(avg);
		}
		// Border and cache are refreshed after the saved data changes, because both read it back.
		applyWorldBorder(overworld);
		refreshRuntimeCache(overworld);
		boolean nowUnlimited = data.isTerritoryUnlimited();
		// Listeners get before and after values even when nothing changed.
		ChunkBoundaryExpansionNotifier.onTerritoryProgress(overworld, wasUnlimited, nowUnlimited, oldPeak, newPeak);
		SpecialChestManager.onTerritoryPeakChanged(overworld, oldPeak, newPeak);
	}

	public static XzBounds getBoundsXZ(ServerLevel overworld) {
		ChunkBoundarySavedData data = getData(overworld);
		if (data.isTerritoryUnlimited()) {
			return null;
		}
		int r = getRadiusFromPeak(data.getPeakAverageLevel());
		ChunkPos c = data.getSpawnChunk();
		double minX = (c.f_45578_ - r) * 16.0;
		// Bounds are inclusive block coordinates: spawn chunk 0 with radius 2 gives X from -32 to
		// 47.
		double maxX = (c.f_45578_ + r + 1) * 16.0 - 1.0;
		double minZ = (c.f_45579_ - r) * 16.0;
		double maxZ = (c.f_45579_ + r + 1) * 16.0 - 1.0;
		return new XzBounds(minX, maxX, minZ, maxZ);
	}

	public static void applyWorldBorder(ServerLevel overworld) {
		ChunkBoundarySavedData data = getData(overworld);
		ChunkPos c = data.getSpawnChunk();
		// With radius 2 the 80-block border centred at 8 spans -32 to 48, just past maxX 47.
		double centerX = c.f_45578_ * 16.0 + 8.0;
		double centerZ = c.f_45579_ * 16.0 + 8.0;
		WorldBorder border = overworld.m_6857_();
		border.m_61949_(centerX, centerZ);
		if (data.isTerritoryUnlimited()) {
			border.m_61917_(VANILLA_BORDER_DIAMETER);
		} else {
			int radius = getRadiusFromPeak(data.getPeakAverageLevel());
			int sizeChunks = 2 * radius + 1;
			double borderSize = sizeChunks * 16.0;
			border.m_61917_(borderSize);
		}
	}

	public static boolean isChunkAllowed(ServerLevel level, ChunkPos chunk) {
		// Levels other than the Level.f_46428_ dimension are never restricted.
		if (!level.m_46472_().equals(Level.f_46428_)) {
			return true;
		}
		ChunkBoundarySavedData data = getData(level);
		if (data.isTerritoryUnlimited()) {
			return true;
		}
		ChunkPos center = data.getSpawnChunk();
		int r = getRadiusFromPeak(data.getPeakAverageLevel());
		int dx = Math.abs(chunk.f_45578_ - center.f_45578_);
		int dz = Math.abs(chunk.f_45579_ - center.f_45579_);
		// A square check in chunks: with radius 2, chunk offset (2, -2) is allowed and (3, 0) is
		// not.
		return dx <= r && dz <= r;
	}

	public static BlockPos clampToBoundary(ServerLevel overworld, BlockPos pos) {
		ChunkBoundarySavedData data = getData(overworld);
		if (data.isTerritoryUnlimited()) {
			return pos;
		}
		ChunkPos c = data.getSpawnChunk();
		int r = getRadiusFromPeak(data.getPeakAverageLevel());
		int minX = (c.f_45578_ - r) * 16;
		int maxX = (c.f_45578_ + r + 1) * 16 - 1;
		int minZ = (c.f_45579_ - r) * 16;
		int maxZ = (c.f_45579_ + r + 1) * 16 - 1;
		// Each axis is clamped to the same inclusive bounds getBoundsXZ uses; Y is kept.
		int x = Math.min(Math.max(pos.m_123341_(), minX), maxX);
		int z = Math.min(Math.max(pos.m_123343_(), minZ), maxZ);
		return new BlockPos(x, pos.m_123342_(), z);
	}
}
