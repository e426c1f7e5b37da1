// Stand-in for androidx.window's window backend (AAR-only library, shrunk names): its activity
// callback and the wrapper that hands layout info on to a consumer.
package androidx.window.layout;

public final class j_2 {
    public interface a_2 extends c.a_2 {
    }

    public static final class b_2 {
        private final androidx.core.util.a_2<q_2> a;

        public b_2(androidx.core.util.a_2<q_2> consumer) {
            this.a = consumer;
        }

        public static void a(b_2 wrapper, q_2 info) {
            wrapper.a.accept(info);
        }
    }
}
