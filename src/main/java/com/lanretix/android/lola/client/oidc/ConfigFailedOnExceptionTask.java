/*
 * Reports a Custom Tabs configuration failure to OidcManager when connecting throws a
 * NullPointerException.
 */
package com.lanretix.android.lola.client.oidc;

final class ConfigFailedOnExceptionTask implements Runnable {

    @Override
    public final void run() {
        OidcManager.getInstance().ConfigOnForegroundCallbackFailed();
    }

}
