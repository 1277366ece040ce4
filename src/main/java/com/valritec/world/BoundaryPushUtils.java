/*
 * Keeps server players inside an XZ rectangle shrunk by EPS on each side: nudgeTowardInsideRect
 * pulls back a player already outside, applyPushXZ pushes one within EDGE_ZONE blocks of an edge
 * inward, and borderDirectionXZ gives the unit direction from the centre to a point.
 */
package com.valritec.world;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class BoundaryPushUtils {
	/**
	 * Band width, in blocks, in which applyPushXZ pushes inward.
	 */
	private static final double EDGE_ZONE = 4.0;
	private static final double PUSH_EDGE = 0.42;
	private static final double NUDGE_OUTSIDE_MAX = 0.72;
	private static final double KNOCKBACK_OUTSIDE = 1.15;
	private static final double KNOCKBACK_EDGE = 0.35;
	private static final double EPS = 0.05;

	private BoundaryPushUtils() {
	}

	public static void nudgeTowardInsideRect(ServerPlayer player, double minX, double maxX, double minZ, double maxZ) {
		double px = player.m_20185_();
		double pz = player.m_20189_();
		double innerMinX = minX + EPS;
		double innerMaxX = maxX - EPS;
		double innerMinZ = minZ + EPS;
		double innerMaxZ = maxZ - EPS;
		// Clamping finds the nearest inner point; a zero offset means the player is already
		// inside, so nothing happens.
		double nx = Mth.m_14008_(px, innerMinX, innerMaxX);
		double nz = Mth.m_14008_(pz, innerMinZ, innerMaxZ);
		double dxIn = nx - px;
		double dzIn = nz - pz;
		double len = Math.sqrt(dxIn * dxIn + dzIn * dzIn);
		if (len < 1.0E-6) {
			return;
		}
		double kx = px - nx;
		double kz = pz - nz;
		player.m_147240_(KNOCKBACK_OUTSIDE, kx, kz);
		// Movement is capped: a player 1.05 blocks past innerMaxX moves 0.72 back now and the rest
		// on later calls.
		double step = Math.min(len, NUDGE_OUTSIDE_MAX);
		double mx = px + dxIn / len * step;
		double mz = pz + dzIn / len * step;
		player.m_6034_(mx, player.m_20186_(), mz);
		Vec3 v = player.m_20184_();
		double dot = v.f_82479_ * (dxIn / len) + v.f_82481_ * (dzIn / len);
		// A negative dot means velocity still points outward; that part is removed and the
		// remaining horizontal velocity quartered, vertical kept.
		if (dot < 0.0) {
			double rx = v.f_82479_ - (dxIn / len) * dot;
			double rz = v.f_82481_ - (dzIn / len) * dot;
			player.m_20334_(rx * 0.25, v.f_82480_, rz * 0.25);
		}
	}

	public static void applyPushXZ(ServerPlayer player, double px, double pz, double minX, double maxX, double minZ, double maxZ, Vec3 currentMotion, Consumer<Vec3> setMotion) {
		double innerMinX = minX + EPS;
		double innerMaxX = maxX - EPS;
		double innerMinZ = minZ + EPS;
		double innerMaxZ = maxZ - EPS;
		// Points outside the inner rectangle are left alone here.
		boolean outside = px < innerMinX || px > innerMaxX || pz < innerMinZ || pz > innerMaxZ;
		if (outside) {
			return;
		}
		double cx = (minX + maxX) * 0.5;
		double cz = (minZ + maxZ) * 0.5;
		double distLeft = px - minX;
		double distRight = maxX - px;
		double distBack = pz - minZ;
		double distFront = maxZ - pz;
		double m = Math.min(Math.min(distLeft, distRight), Math.min(distBack, distFront));
		if (m >= EDGE_ZONE) {
			return;
		}
		double fx = 0.0;
		double fz = 0.0;
		// Each edge within EDGE_ZONE adds an inward weight of 0 to 1; opposite edges can cancel,
		// which the flen below 1e-4 check catches.
		if (distLeft < EDGE_ZONE) {
			fx += (EDGE_ZONE - distLeft) / EDGE_ZONE;
		}
		if (distRight < EDGE_ZONE) {
			fx -= (EDGE_ZONE - distRight) / EDGE_ZONE;
		}
		if (distBack < EDGE_ZONE) {
			fz += (EDGE_ZONE - distBack) / EDGE_ZONE;
		}
		if (distFront < EDGE_ZONE) {
			fz -= (EDGE_ZONE - distFront) / EDGE_ZONE;
		}
		double flen = Math.sqrt(fx * fx + fz * fz);
		if (flen < 1.0E-4) {
			return;
		}
		// With distLeft 1 and the other edges far: fx 0.75, scale 0.42 * 0.75 = 0.315, added to X
		// motion.
		double scale = PUSH_EDGE * (1.0 - m / EDGE_ZONE);
		double pushX = fx / flen * scale;
		double pushZ = fz / flen * scale;
		// Motion is built from currentMotion and handed to setMotion, not set on the player here.
		setMotion.accept(new Vec3(currentMotion.f_82479_ + pushX, currentMotion.f_82480_, currentMotion.f_82481_ + pushZ));
		double kx = px - cx;
		double kz = pz - cz;
		double klen = Math.sqrt(kx * kx + kz * kz);
		if (klen > 1.0E-4) {
			player.m_147240_(KNOCKBACK_EDGE * (1.0 - m / EDGE_ZONE), kx, kz);
		}
	}

	public static Vec3 borderDirectionXZ(double px, double pz, double minX, double maxX, double minZ, double maxZ) {
		double cx = (minX + maxX) * 0.5;
		double cz = (minZ + maxZ) * 0.5;
		double dx = px - cx;
		double dz = pz - cz;
		double len = Math.sqrt(dx * dx + dz * dz);
		// At the centre no direction exists, so +X is returned.
		if (len < 1.0E-4) {
			return new Vec3(1.0, 0.0, 0.0);
		}
		return new Vec3(dx / len, 0.0, dz / len);
	}
}
