/*
 * Turns Custom Tabs navigation events into foreground state for OidcManager: a shown tab counts as
 * foreground and a hidden one as background.
 */
package com.lanretix.android.lola.client.oidc;

import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;

/* package */ final class TabsNavigationCallback extends CustomTabsCallback {
    @Override
    public final void onNavigationEvent(int navigationEvent, Bundle extras) {
        switch (navigationEvent) {
            case TAB_SHOWN:
                OidcManager.getInstance().onForegroundChange(true);
                break;
            case TAB_HIDDEN:
                OidcManager.getInstance().onForegroundChange(false);
                break;
            // Other navigation events, such as page loads starting or finishing, leave the
            // foreground state unchanged.
            default:
                break;
        }
    }
}
