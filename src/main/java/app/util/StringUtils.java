package app.util;

import java.util.Map;

/** String and table helpers of the button resource updater. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNotBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /** The table's value for the key, or null for a null key or a missing entry. */
    public static Object lookup(String key, Map<?, ?> table) {
        return key == null ? null : table.get(key);
    }
}
