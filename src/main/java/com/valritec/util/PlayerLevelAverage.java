/*
 * Averages each given player's f_36078_ field as a truncated int, returning 0 for a null or empty
 * collection.
 */
package com.valritec.util;

import java.util.Collection;

import net.minecraft.server.level.ServerPlayer;

public final class PlayerLevelAverage {
	private PlayerLevelAverage() {
	}

	public static int averageLevel(Collection<ServerPlayer> players) {
		if (players == null || players.isEmpty()) {
			return 0;
		}
		// A long sum keeps large totals from overflowing int before the division.
		long sum = 0L;
		for (ServerPlayer p : players) {
			sum += p.f_36078_;
		}
		return (int) (sum / players.size());
	}
}
