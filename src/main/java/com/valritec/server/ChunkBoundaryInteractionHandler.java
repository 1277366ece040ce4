/*
 * Cancels block breaking, block placing, and left or right clicks on blocks in the overworld when
 * the block's chunk lies outside the allowed territory. ChunkBoundaryManager.isChunkAllowed makes
 * that decision. Only actions by server-side players are checked, so other dimensions and
 * non-player entities pass through unchanged.
 */
package com.valritec.server;

import com.valritec.ValriTec;
import com.valritec.world.ChunkBoundaryManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = ValriTec.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ChunkBoundaryInteractionHandler {
    private ChunkBoundaryInteractionHandler() {
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        // An event that another handler has already cancelled is left as it is.
        if (event.isCanceled()) {
            return;
        }

        if (event.getLevel() instanceof ServerLevel level) {
            if (!level.m_46472_().equals(Level.f_46428_)) {
                return;
            }

            // Breaks without a ServerPlayer behind them are not restricted.
            if (event.getPlayer() instanceof ServerPlayer && !isBlockAllowed(level, event.getPos())) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            if (!level.m_46472_().equals(Level.f_46428_)) {
                return;
            }

            // Placements by anything other than a server player are allowed.
            if (!(event.getEntity() instanceof ServerPlayer)) {
                return;
            }

            if (!isBlockAllowed(level, event.getPos())) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer)) {
            return;
        }

        // The cast below relies on the ServerPlayer check above, since a server player's event
        // carries a server-side level.
        if (!event.getLevel().m_46472_().equals(Level.f_46428_)) {
            return;
        }

        ServerLevel level = (ServerLevel) event.getLevel();
        BlockPos pos = event.getPos();
        if (!isBlockAllowed(level, pos)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer)) {
            return;
        }

        if (!event.getLevel().m_46472_().equals(Level.f_46428_)) {
            return;
        }

        ServerLevel level = (ServerLevel) event.getLevel();
        BlockPos pos = event.getPos();
        if (!isBlockAllowed(level, pos)) {
            event.setCanceled(true);
        }
    }

    private static boolean isBlockAllowed(ServerLevel level, BlockPos pos) {
        // Maps the block to its chunk, so the whole chunk is allowed or denied together. Any block
        // with x and z from 0 to 15 maps to chunk 0,0.
        return ChunkBoundaryManager.isChunkAllowed(level, new ChunkPos(pos));
    }
}
