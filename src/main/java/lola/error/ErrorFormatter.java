/*
 * Builds error text: buildTag appends the code padded to at least two digits (7 becomes "07") plus
 * the suffix, and wrapIfPresent gives "message(tag)", or "" for an empty message.
 */
package lola.error;

import util.StringBuilders;

import java.util.Locale;

public final class ErrorFormatter {

    static String buildTag(int code, String type, String category, String suffix) {
        StringBuilder builder = StringBuilders.concat("LOLA", type, category);
        builder.append(String.format(Locale.JAPAN, "%02d", new Object[]{Integer.valueOf(code)}));
        builder.append(suffix);
        return builder.toString();
    }

    static String wrapIfPresent(String message, String tag) {
        return !message.equals("") ? String.format("%s(%s)", new Object[]{message, tag}) : "";
    }
}
