/*
 * Decides which field types can be bound to a preference; the holder constructor uses it to reject
 * other annotated fields.
 */
package me.ele.omniknight.spf;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * SharedPreferences 工具类
 *
 */
public class SharedPreferenceUtils {

    private SharedPreferenceUtils() {
    }

    /**
     * Primitives and their wrappers are both listed because the field's declared type is compared
     * exactly; short, byte, char and declared types such as Object or CharSequence are refused
     * even if they hold a supported value.
     */
    private static final Set<Class<?>> SHARED_PREFERENCE_TYPES = new HashSet<Class<?>>();

    static {
        SHARED_PREFERENCE_TYPES.add(int.class);
        SHARED_PREFERENCE_TYPES.add(boolean.class);
        SHARED_PREFERENCE_TYPES.add(double.class);
        SHARED_PREFERENCE_TYPES.add(long.class);
        SHARED_PREFERENCE_TYPES.add(float.class);
        SHARED_PREFERENCE_TYPES.add(Integer.class);
        SHARED_PREFERENCE_TYPES.add(Boolean.class);
        SHARED_PREFERENCE_TYPES.add(Double.class);
        SHARED_PREFERENCE_TYPES.add(Long.class);
        SHARED_PREFERENCE_TYPES.add(Float.class);
        SHARED_PREFERENCE_TYPES.add(String.class);
    }

    public static boolean isSupportedType(final Field field) {
        return SHARED_PREFERENCE_TYPES.contains(field.getType());
    }
}
