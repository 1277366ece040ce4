// Stand-in for Minecraft's DimensionDataStorage: SavedData by id, read from and written to a world folder.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String id) {
        return (T) cache.computeIfAbsent(id, key -> {
            Path file = folder.resolve(id + ".dat");
            if (!Files.exists(file)) {
                return create.get();
            }
            CompoundTag tag = new CompoundTag();
            try (Reader in = Files.newBufferedReader(file)) {
                tag.values.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return load.apply(tag);
        });
    }

    /** Writes each dirty entry to the folder, as the server does on stop. */
    public void save() {
        cache.forEach((id, data) -> {
            if (!data.m_77764_()) {
                return;
            }
            try {
                Files.createDirectories(folder);
                try (Writer out = Files.newBufferedWriter(folder.resolve(id + ".dat"))) {
                    // The entry stays dirty after writing, so each later save writes it again; the
                    // game clears the flag.
                    data.m_7176_(new CompoundTag()).values.store(out, id);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
