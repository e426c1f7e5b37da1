/*
 * Reports a Custom Tabs configuration failure to the OidcManager singleton through
 * ConfigOnForegroundCallbackFailed.
 */
package com.lanretix.android.lola.client.oidc;

final class ConfigFailedTask implements Runnable {

    @Override
    public final void run() {
        OidcManager.getInstance().ConfigOnForegroundCallbackFailed();
    }

}
