/*
 * Keeps overworld players inside the territory rectangle on each player tick. A player outside is
 * nudged back toward the inside, and a player inside gets the XZ push from BoundaryPushUtils. A
 * player who stays outside for 25 consecutive ticks is teleported to the position clampToBoundary
 * returns, with horizontal motion cleared. Border feedback fires beyond the edge or within 0.1
 * blocks of it. outsideTicks counts each player's consecutive ticks outside and is cleared once
 * the player is back inside or no bounds exist.
 */
package com.valritec.server;

import com.valritec.ValriTec;
import com.valritec.world.BoundaryPushUtils;
import com.valritec.world.ChunkBoundaryManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = ValriTec.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ChunkBoundaryPushHandler {
    /** Distance in blocks under which the player counts as touching or nearing the barrier. */
    private static final double FEEDBACK_AT_EDGE_BLOCKS = 0.1;
    /**
     * Consecutive ticks outside before the teleport fallback fires.
     */
    private static final int FALLBACK_OUTSIDE_TICKS = 25;

    private static final Map<UUID, Integer> outsideTicks = new HashMap<>();

    private ChunkBoundaryPushHandler() {
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, in the END phase, so the check sees the position after the player's
        // tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        if (!player.m_9236_().m_46472_().equals(Level.f_46428_)) {
            return;
        }

        ServerLevel overworld = player.m_284548_();
        ChunkBoundaryManager.XzBounds bounds = ChunkBoundaryManager.getBoundsXZ(overworld);
        // No bounds means no limit. The counter is dropped so that a later limit starts from zero.
        if (bounds == null) {
            outsideTicks.remove(player.m_20148_());
            return;
        }

        double px = player.m_20185_();
        double pz = player.m_20189_();
        double minX = bounds.minX();
        double maxX = bounds.maxX();
        double minZ = bounds.minZ();
        double maxZ = bounds.maxZ();

        boolean outside = px < minX || px > maxX || pz < minZ || pz > maxZ;
        // Feedback also at the inner edge, before the wall, not only outside the bounds.
        double distEdge = Math.min(Math.min(px - minX, maxX - px), Math.min(pz - minZ, maxZ - pz));
        // For bounds 0..160 and px 159.95, distEdge is 0.05, which is within 0.1, so feedback
        // fires while the player is still inside.
        boolean atBarrierForFeedback = outside || distEdge <= FEEDBACK_AT_EDGE_BLOCKS;

        if (outside) {
            BoundaryPushUtils.nudgeTowardInsideRect(player, minX, maxX, minZ, maxZ);
        } else {
            Vec3 motion = player.m_20184_();
            BoundaryPushUtils.applyPushXZ(
                    player, px, pz, minX, maxX, minZ, maxZ, motion, m -> player.m_20256_(m));
        }

        UUID uuid = player.m_20148_();
        if (outside) {
            // merge stores 1 for a new entry and adds 1 on each further tick outside.
            int t = outsideTicks.merge(uuid, 1, Integer::sum);
            if (t >= FALLBACK_OUTSIDE_TICKS) {
                BlockPos clamped = ChunkBoundaryManager.clampToBoundary(overworld, player.m_20183_());
                // Centres the player in the clamped block column, keeping height, yaw and pitch.
                player.m_8999_(
                        overworld,
                        clamped.m_123341_() + 0.5,
                        player.m_20186_(),
                        clamped.m_123343_() + 0.5,
                        player.m_146908_(),
                        player.m_146909_()
                );
                player.m_20334_(0.0, player.m_20184_().f_82480_, 0.0);
                // Resets rather than removes the count. If the player is still outside afterwards,
                // another 25 ticks pass before the next teleport.
                outsideTicks.put(uuid, 0);
            }
        } else {
            // Any tick inside ends the streak, so only unbroken time outside reaches the fallback.
            outsideTicks.remove(uuid);
        }

        if (atBarrierForFeedback) {
            ChunkBoundaryBorderFeedback.tick(player, overworld, bounds);
        }
    }
}
