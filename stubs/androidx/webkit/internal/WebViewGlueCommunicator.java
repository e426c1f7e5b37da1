// Stand-in for androidx.webkit's WebViewGlueCommunicator (AAR-only library): the compat converter
// this machine's WebView offers, which is none.
package androidx.webkit.internal;

public final class WebViewGlueCommunicator {
    public static final androidx.webkit.internal.w COMPAT_CONVERTER = new androidx.webkit.internal.w();

    private WebViewGlueCommunicator() {
    }
}
