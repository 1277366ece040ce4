/*
 * Turns a change in territory progress into an action-bar message and a sound for players. Opening
 * the world without limit is announced only on the step from limited to unlimited. Otherwise a
 * message fires only when the radius derived from the new peak exceeds the one from the old peak,
 * and it shows the new side length, for example 7x7.
 */
package com.valritec.server;

import com.valritec.world.ChunkBoundaryManager;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** In-game announcements when the territory expands or the world opens without limit. */
public final class ChunkBoundaryExpansionNotifier {
    private static final ResourceLocation EXPANSION_SOUND =
            new ResourceLocation("minecraft:ui.toast.challenge_complete");

    private ChunkBoundaryExpansionNotifier() {
    }

    public static void onTerritoryProgress(
            ServerLevel overworld, boolean wasUnlimited, boolean nowUnlimited, int oldPeak, int newPeak) {
        if (nowUnlimited) {
            if (!wasUnlimited) {
                Component msg =
                        Component.m_237115_("valritec.notify.world_open").m_130940_(ChatFormatting.GREEN);
                broadcastActionBar(overworld, msg);
                playSound(overworld, EXPANSION_SOUND);
            }
            // While unlimited, radius changes are never announced, even if the peak rises.
            return;
        }
        int oldR = ChunkBoundaryManager.getRadiusFromPeak(oldPeak);
        int newR = ChunkBoundaryManager.getRadiusFromPeak(newPeak);
        // A lower peak, or a higher one that maps to the same radius, stays silent.
        if (newR <= oldR) {
            return;
        }
        // Side length across the territory: radius 3 gives 2*3+1 = 7, shown as 7x7.
        int size = 2 * newR + 1;
        String sizeStr = size + "x" + size;
        Component msg =
                Component.m_237115_("valritec.notify.expanded.prefix")
                        .m_130940_(ChatFormatting.GREEN)
                        .m_7220_(Component.m_237113_(sizeStr).m_130940_(ChatFormatting.YELLOW))
                        .m_7220_(Component.m_237115_("valritec.notify.expanded.suffix").m_130940_(ChatFormatting.GREEN));
        broadcastActionBar(overworld, msg);
        playSound(overworld, EXPANSION_SOUND);
    }

    private static void broadcastActionBar(ServerLevel level, Component msg) {
        // Only players currently in the overworld see the message, whichever level is passed in.
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            if (player.m_9236_().m_46472_().equals(Level.f_46428_)) {
                player.m_5661_(msg, true);
            }
        }
    }

    private static void playSound(ServerLevel level, ResourceLocation soundId) {
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(soundId);
        if (sound == null) {
            return;
        }
        // The sound plays in the given level at the position of every online player, with no
        // dimension filter like the one the message uses.
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound, SoundSource.MASTER, 1f, 1.2f);
        }
    }
}
