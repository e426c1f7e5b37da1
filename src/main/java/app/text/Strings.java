/*
 * join appends to a builder the caller owns and returns all of its text, while concat always
 * builds a fresh string.
 */
package app.text;

/** Joins strings onto a builder. */
public final class Strings {
    private Strings() {
    }

    /** Appends the parts to the builder and gives its text. */
    public static String join(StringBuilder builder, String... parts) {
        for (String part : parts) {
            // Whatever the builder already held stays at the front of the result.
            builder.append(part);
        }
        return builder.toString();
    }

    public static String concat(String... parts) {
        // This is String.join with an empty delimiter, so a null element appears as the text
        // "null".
        return String.join("", parts);
    }
}
