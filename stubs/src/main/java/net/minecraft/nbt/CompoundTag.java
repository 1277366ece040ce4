// Stand-in for Minecraft's CompoundTag: named numbers, booleans stored as 1 or 0 as NBT does.
package net.minecraft.nbt;

import java.util.Properties;

public class CompoundTag {
    /** The values as text, the form the world folder stores them in. */
    public final Properties values = new Properties();

    public int m_128451_(String key) {
        return Integer.parseInt(values.getProperty(key, "0"));
    }

    public boolean m_128471_(String key) {
        return m_128451_(key) != 0;
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public void m_128405_(String key, int value) {
        values.setProperty(key, Integer.toString(value));
    }

    public void m_128379_(String key, boolean value) {
        m_128405_(key, value ? 1 : 0);
    }
}
