// Stand-in for Forge's mod loading, once per JVM: the modId from META-INF/mods.toml; in the classes beside
// it, the @Mod class is built and the @Mod.EventBusSubscriber classes are registered; then the mod's
// assets/<modId>/lang/en_us.json is loaded.
package net.minecraftforge.fml;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

public final class ModLoader {
    private static boolean loaded;

    private ModLoader() {
    }

    public static synchronized void loadMods() {
        if (loaded) {
            return;
        }
        loaded = true;
        ClassLoader loader = ModLoader.class.getClassLoader();
        try {
            URI toml = loader.getResource("META-INF/mods.toml").toURI();
            if (toml.getScheme().equals("jar")) {
                FileSystems.newFileSystem(toml, Map.of());
            }
            Path tomlPath = Path.of(toml);
            // Only the first modId in the file is read, by a pattern rather than a TOML parser;
            // Forge loads every mod the file lists.
            Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(tomlPath));
            modId.find();
            Path root = tomlPath.getParent().getParent();
            List<Path> classes;
            try (Stream<Path> files = Files.walk(root)) {
                classes = files.filter(file -> file.toString().endsWith(".class")).sorted().toList();
            }
            for (Path file : classes) {
                String name = root.relativize(file).toString().replace(".class", "").replace(file.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(name, false, loader);
                Mod mod = type.getAnnotation(Mod.class);
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (mod != null && mod.value().equals(modId.group(1))) {
                    type.getConstructor().newInstance();
                }
                // The subscriber's bus is not checked, so every match goes on the Forge bus; Forge
                // would put MOD-bus subscribers on the mod's own bus.
                if (subscriber != null && subscriber.modid().equals(modId.group(1))) {
                    MinecraftForge.EVENT_BUS.register(type);
                }
            }
            InputStream lang = loader.getResourceAsStream("assets/" + modId.group(1) + "/lang/en_us.json");
            if (lang != null) {
                JsonParser.parseReader(new InputStreamReader(lang, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(entry -> Component.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("mod loading failed", e);
        }
    }
}
