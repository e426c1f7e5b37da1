package androidx.window.layout;

public interface f_2 extends androidx.window.layout.a_2 {

    /**
     * The constructor is private, so FLAT and HALF_OPENED are the only instances. Compare them by
     * identity; toString returns the name.
     */
    public final class b_2 {
        public static final b_2 b = new b_2("FLAT");
        public static final b_2 c = new b_2("HALF_OPENED");
        private final String a;

        private b_2(String name) {
            this.a = name;
        }

        @Override
        public final String toString() {
            return this.a;
        }
    }

    /**
     * This is a closed set like b_2: NONE and FULL are the only instances.
     */
    public final class a_2 {
        public static final a_2 b = new a_2("NONE");
        public static final a_2 c = new a_2("FULL");
        private final String a;

        private a_2(String name) {
            this.a = name;
        }

        @Override
        public final String toString() {
            return this.a;
        }
    }

    b_2 c();

    a_2 d();
}
