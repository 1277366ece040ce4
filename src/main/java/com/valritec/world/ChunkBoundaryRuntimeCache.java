/*
 * Holds volatile copies of boundary state, written by refreshFromData and read through the
 * getters.
 */
package com.valritec.world;

/**
 * Summary of the overworld's chunk boundary. The authoritative data is
 * {@link com.valritec.data.ChunkBoundarySavedData}.
 */
public final class ChunkBoundaryRuntimeCache {
	/**
	 * Numeric values read -1 until refreshFromData first runs.
	 */
	private static volatile int cachedAverageLevel = -1;
	private static volatile int cachedRadius = -1;
	private static volatile int cachedSizeChunks = -1;
	private static volatile boolean cachedUnlimited = false;

	private ChunkBoundaryRuntimeCache() {
	}

	/**
	 * Fields are written one by one, so a concurrent reader may see a mix of old and new values.
	 */
	public static void refreshFromData(int committedRadiusChunks, boolean unlimited, int averageLevel) {
		cachedAverageLevel = averageLevel;
		cachedUnlimited = unlimited;
		// Unlimited stores Integer.MAX_VALUE for radius and size; otherwise radius 4 gives size 9.
		if (unlimited) {
			cachedRadius = Integer.MAX_VALUE;
			cachedSizeChunks = Integer.MAX_VALUE;
		} else {
			cachedRadius = committedRadiusChunks;
			cachedSizeChunks = 2 * committedRadiusChunks + 1;
		}
	}

	public static int getCachedAverageLevel() {
		return cachedAverageLevel;
	}

	public static int getCachedRadius() {
		return cachedRadius;
	}

	public static int getCachedSizeChunks() {
		return cachedSizeChunks;
	}

	public static boolean isCachedUnlimited() {
		return cachedUnlimited;
	}
}
