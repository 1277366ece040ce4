// Stand-in for Forge's ForgeRegistries: the vanilla sounds the stand-in knows.
package net.minecraftforge.registries;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class ForgeRegistries {
    public static final SoundEvents SOUND_EVENTS = new SoundEvents();

    private ForgeRegistries() {
    }

    public static final class SoundEvents {
        private final Set<String> known = Set.of("minecraft:block.note_block.pling", "minecraft:ui.toast.challenge_complete");

        /** The registered sound, or null. */
        public SoundEvent getValue(ResourceLocation id) {
            // Only two sounds are known; Forge's registry holds every registered sound.
            return known.contains(id.toString()) ? new SoundEvent(id) : null;
        }
    }
}
