/*
 * Appends the parts in order to a new builder; a null part adds the text null, and no parts give
 * an empty builder.
 */
package util;

/** A builder started with the given parts. */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
