/*
 * Reports a Custom Tabs configuration failure to OidcManager when no session could be created.
 */
package com.lanretix.android.lola.client.oidc;

final class ConfigFailedOnConnectTask implements Runnable {

    @Override
    public final void run() {
        OidcManager.getInstance().ConfigOnForegroundCallbackFailed();
    }

}
