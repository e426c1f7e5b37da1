// Stand-in for androidx.browser's CustomTabsCallback (AAR-only library): navigation events of a tab.
package androidx.browser.customtabs;

import android.os.Bundle;

public class CustomTabsCallback {
    public static final int TAB_SHOWN = 5;
    public static final int TAB_HIDDEN = 6;

    public void onNavigationEvent(int navigationEvent, Bundle extras) {
    }
}
