// Stand-in for androidx.browser's CustomTabsServiceConnection (AAR-only library): hands the bound
// service on as a client.
package androidx.browser.customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class CustomTabsServiceConnection implements ServiceConnection {
    public abstract void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client);

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is ignored here, unlike androidx, which wraps it.
        onCustomTabsServiceConnected(name, new CustomTabsClient(name));
    }
}
