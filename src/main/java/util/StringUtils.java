/*
 * isNotEmpty rejects null and the empty string; isNotBlank, using trim, also rejects
 * whitespace-only text such as two spaces.
 */
package util;

import java.util.Map;

/** String and table helpers of the sign-in SDK and its button resource updater. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    public static boolean isNotBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /** The table's value for the key, or null for a null key or a missing entry. */
    public static Object lookup(String key, Map<?, ?> table) {
        // Only the key is checked for null; a null table throws.
        return key == null ? null : table.get(key);
    }
}
