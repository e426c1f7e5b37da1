/*
 * Static path helpers, with no instances allowed.
 */
package app.text;

/** File paths. */
public final class PathUtils {
    private PathUtils() {
    }

    /** The two parts joined by one slash. */
    public static String joinPath(String base, String child) {
        // Only one trailing slash is dropped: ("a/", "/b") gives "a/b", but ("a//", "b") gives
        // "a//b".
        String head = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        return head + (child.startsWith("/") ? child : "/" + child);
    }
}
