// Stand-in for Minecraft's Component: text, translated from the loaded lang files when read.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

public interface Component {
    /** Translations from the loaded lang files, key to text. */
    Map<String, String> LANGUAGE = new HashMap<>();

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, null, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key, null, args);
    }

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(null, text, new Object[0]);
    }

    MutableComponent m_6881_();

    /** The text as a player reads it; an unknown key shows as itself. */
    String getString();
}
