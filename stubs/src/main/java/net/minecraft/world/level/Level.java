// Stand-in for Minecraft's Level: what the mod calls on a plain level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    /** Key of the overworld. */
    public static final String f_46428_ = "minecraft:overworld";

    /**
     * This is a string here, while in Minecraft the dimension key is a ResourceKey.
     */
    public abstract String m_46472_();

    /** Plays a sound to the players in hearing range, but the one given. */
    public abstract void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch);

    public abstract BlockState m_8055_(BlockPos pos);
}
