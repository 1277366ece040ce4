// Stand-in for Minecraft's SoundSource: the volume channels the mod plays on.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Only two channels exist here; Minecraft has more, with MASTER first.
     */
    PLAYERS, MASTER
}
