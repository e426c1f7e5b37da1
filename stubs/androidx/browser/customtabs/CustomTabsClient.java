// Stand-in for androidx.browser's CustomTabsClient (AAR-only library): binds the browser's
// custom-tabs service; d() warms the browser up (shrunk name) and newSession opens a session.
package androidx.browser.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class CustomTabsClient {
    private final ComponentName service;

    CustomTabsClient(ComponentName service) {
        this.service = service;
    }

    public static boolean bindCustomTabsService(Context context, String packageName, CustomTabsServiceConnection connection) {
        Intent intent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName);
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    public boolean d() {
        return true;
    }

    /**
     * Always returns a session; androidx returns null when the browser's service refuses one.
     */
    public CustomTabsSession newSession(CustomTabsCallback callback) {
        return new CustomTabsSession(callback);
    }
}
