/*
 * Only namespaces Entry; the private constructor keeps the outer class from being created, and
 * Entry's fields stay public and mutable.
 */
package app.loader;

/** The login-button resources in use. */
public final class ResourceLoader {
    private ResourceLoader() {
    }

    /** Where the button images are: kind 1 in the app's assets, 2 downloaded; the folder's path. */
    public static final class Entry {
        public String path;
        public int kind;
    }
}
