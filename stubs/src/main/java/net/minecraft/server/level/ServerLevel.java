// Stand-in for Minecraft's ServerLevel: flat ground (solid up to y 63, air above), blocks that are set
// kept per position, sounds and particles sent to the players in range.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private static final int MIN_Y = -64;
    public final RandomSource f_46441_ = new RandomSource();
    private final MinecraftServer server;
    private final String dimension;
    private final BlockPos spawn;
    private final DimensionDataStorage storage;
    private final WorldBorder border;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public ServerLevel(MinecraftServer server, String dimension, BlockPos spawn, Path dataFolder) {
        this.server = server;
        this.dimension = dimension;
        this.spawn = spawn;
        this.storage = new DimensionDataStorage(dataFolder);
        this.border = new WorldBorder(change -> server.log(dimension + " border " + change));
    }

    public boolean m_5776_() {
        return false;
    }

    @Override
    public String m_46472_() {
        return dimension;
    }

    public DimensionDataStorage m_8895_() {
        return storage;
    }

    public BlockPos m_220360_() {
        return spawn;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public WorldBorder m_6857_() {
        return border;
    }

    /**
     * The particle options, count, spread and speed are ignored: each player of this level within
     * 32 blocks gets the same single line.
     */
    public void m_8767_(DustParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        for (ServerPlayer player : playersNear(x, y, z, 32)) {
            player.see("particle dust");
        }
    }

    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The sound source and pitch are ignored, and only the players' own lists record the
        // sound.
        for (ServerPlayer player : playersNear(x, y, z, 16 * Math.max(1, volume))) {
            if (player != except) {
                player.see("sound " + sound.location());
            }
        }
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    private List<ServerPlayer> playersNear(double x, double y, double z, double range) {
        return server.m_6846_().m_11314_().stream().filter(p -> p.m_9236_() == this
                && Math.pow(p.m_20185_() - x, 2) + Math.pow(p.m_20186_() - y, 2) + Math.pow(p.m_20189_() - z, 2) <= range * range).toList();
    }

    /** The first free block above the highest block of the column that is neither air nor leaves. */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        // The heightmap type is ignored: any block other than air or leaves ends the scan, even
        // one that does not block motion.
        for (int y = m_151558_() - 1; y >= MIN_Y; y--) {
            BlockState state = m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_()));
            if (!state.m_60795_() && !state.m_204336_(BlockTags.f_13035_)) {
                return new BlockPos(pos.m_123341_(), y + 1, pos.m_123343_());
            }
        }
        return new BlockPos(pos.m_123341_(), MIN_Y, pos.m_123343_());
    }

    public int m_151558_() {
        return 320;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        return (pos.m_123342_() <= 63 && pos.m_123342_() >= MIN_Y ? Blocks.STONE : Blocks.AIR).m_49966_();
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.m_7949_();
        // Unlike the game, setting the state a position already has still replaces the chest's
        // block entity and returns true.
        blocks.put(key, state);
        blockEntities.remove(key);
        if (state.m_60713_(Blocks.f_50087_)) {
            blockEntities.put(key, new RandomizableContainerBlockEntity(key));
        }
        return true;
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean m_7471_(BlockPos pos, boolean moving) {
        return m_7731_(pos, Blocks.AIR.m_49966_(), 3);
    }

    /** Removes the block; with drops, the breaking player gets the block and, for a chest, its items. */
    public boolean m_46953_(BlockPos pos, boolean drop, Player entity) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        // With drops but no player, nothing is dropped, whereas the game drops the items into the
        // world whether or not there is an entity.
        if (drop && entity instanceof ServerPlayer player) {
            String drops = state.block.name;
            if (m_7702_(pos) instanceof RandomizableContainerBlockEntity chest) {
                chest.unpackLootTable(player);
                drops += " " + chest.items;
            }
            player.see("drops " + drops);
        }
        return m_7471_(pos, false);
    }
}
