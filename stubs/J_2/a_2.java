// Stand-in for androidx.webkit's WebView provider holder (AAR-only library, shrunk name): the
// converter this machine's WebView offers, which is none.
package J_2;

public final class a_2 {
    public static final androidx.webkit.internal.w a = new androidx.webkit.internal.w();

    private a_2() {
    }
}
