// Stand-in for Forge's ObfuscationReflectionHelper: reads a private field by its name.
package net.minecraftforge.fml.util;

import java.lang.reflect.Field;

public final class ObfuscationReflectionHelper {
    private ObfuscationReflectionHelper() {
    }

    public static Object getPrivateValue(Class<?> owner, Object instance, String fieldName) {
        try {
            // Name used as given, unmapped; Forge remaps it and throws its own exceptions.
            Field field = owner.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(instance);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
