/*
 * Extends DisplayFeature with a fold's state and occlusion type. Each comes from a fixed set of
 * constants in a nested final class rather than from an enum.
 */
package androidx.window.layout;

public interface FoldingFeature extends DisplayFeature {

    /**
     * The constructor is private, so FLAT and HALF_OPENED are the only instances. Compare them by
     * identity; toString returns the name.
     */
    public final class State {
        public static final State FLAT = new State("FLAT");
        public static final State HALF_OPENED = new State("HALF_OPENED");
        /**
         * Holds only the name the private constructor was given, and toString is its only reader.
         */
        private final String description;

        private State(String name) {
            this.description = name;
        }

        @Override
        public final String toString() {
            return this.description;
        }
    }

    /**
     * This is a closed set like State: NONE and FULL are the only instances.
     */
    public final class OcclusionType {
        public static final OcclusionType NONE = new OcclusionType("NONE");
        public static final OcclusionType FULL = new OcclusionType("FULL");
        /**
         * Like State's description, it is set once and only returned by toString.
         */
        private final String description;

        private OcclusionType(String name) {
            this.description = name;
        }

        @Override
        public final String toString() {
            return this.description;
        }
    }

    /**
     * Any non-null State returned is FLAT or HALF_OPENED, since no other instance can be made.
     */
    State getState();

    /**
     * Any non-null result is NONE or FULL, for the same reason.
     */
    OcclusionType getOcclusionType();
}
