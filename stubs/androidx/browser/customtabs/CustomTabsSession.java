// Stand-in for androidx.browser's CustomTabsSession (AAR-only library): a session with its callback.
package androidx.browser.customtabs;

public final class CustomTabsSession {
    final CustomTabsCallback callback;

    CustomTabsSession(CustomTabsCallback callback) {
        this.callback = callback;
    }
}
