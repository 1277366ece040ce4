/*
 * Gives a player at or past the territory edge three effects: a grey action-bar message, a soft
 * chime, and two clouds of yellow dust. One cloud sits around the player and the other about two
 * blocks away, along the direction that BoundaryPushUtils.borderDirectionXZ returns. A per-player
 * cooldown keyed by UUID and counted in server ticks limits this to once every 15 ticks.
 * clearCooldown drops a player's entry so the next call fires at once.
 */
package com.valritec.server;

import com.valritec.world.BoundaryPushUtils;
import com.valritec.world.ChunkBoundaryManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

public final class ChunkBoundaryBorderFeedback {
    private static final int COOLDOWN_TICKS = 15;
    /**
     * Server tick from which each player may get feedback again. Entries stay until clearCooldown
     * removes them.
     */
    private static final Map<UUID, Integer> nextAllowedTick = new HashMap<>();

    private ChunkBoundaryBorderFeedback() {
    }

    /**
     * Visual and sound feedback when the player is at the edge or outside the bounds.
     *
     * @param bounds XZ bounds; null gives no effect.
     */
    public static void tick(ServerPlayer player, ServerLevel overworld, ChunkBoundaryManager.XzBounds bounds) {
        if (bounds == null) {
            return;
        }
        int tick = overworld.m_7654_().m_129921_();
        UUID id = player.m_20148_();
        Integer next = nextAllowedTick.get(id);
        // A cooldown further ahead than COOLDOWN_TICKS was set in another world, whose tick count
        // has since started again.
        if (next != null && tick < next && next <= tick + COOLDOWN_TICKS) {
            return;
        }
        // At tick 100 this stores 115. A call at tick 107 then returns early, and a call at tick
        // 115 fires again.
        nextAllowedTick.put(id, tick + COOLDOWN_TICKS);

        player.m_5661_(Component.m_237115_("valritec.border.limit").m_130940_(ChatFormatting.GRAY), true);

        // If the sound is not registered, the sound is skipped while the message and particles
        // still run.
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft:block.note_block.pling"));
        if (sound != null) {
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound, SoundSource.PLAYERS, 0.35F,
                    0.85F);
        }

        double px = player.m_20185_();
        double pz = player.m_20189_();
        Vec3 toBorder = BoundaryPushUtils.borderDirectionXZ(px, pz, bounds.minX(), bounds.maxX(), bounds.minZ(), bounds.maxZ());
        // The second cloud sits 2 blocks from the player along toBorder, and its random offsets
        // are halved below to keep it tighter.
        double bx = px + toBorder.f_82479_ * 2.0;
        double bz = pz + toBorder.f_82481_ * 2.0;
        // Particles rise from 1 to 2.2 blocks above the player's feet, since oy lies in 0..1.2.
        // They spread up to 0.4 blocks each way on X and Z.
        double py = player.m_20186_() + 1.0;
        Vector3f color = new Vector3f(1.0f, 0.95f, 0.3f);
        for (int i = 0; i < 6; i++) {
            double ox = (player.m_217043_().m_188500_() - 0.5) * 0.8;
            double oy = player.m_217043_().m_188500_() * 1.2;
            double oz = (player.m_217043_().m_188500_() - 0.5) * 0.8;
            // A count of 1 with zero spread and zero speed places each particle exactly at the
            // computed position.
            overworld.m_8767_(new DustParticleOptions(color, 0.7f), px + ox, py + oy, pz + oz, 1, 0, 0, 0, 0);
            overworld.m_8767_(new DustParticleOptions(color, 0.5f), bx + ox * 0.5, py + oy, bz + oz * 0.5, 1, 0, 0, 0, 0);
        }
    }

    public static void clearCooldown(UUID id) {
        nextAllowedTick.remove(id);
    }
}
