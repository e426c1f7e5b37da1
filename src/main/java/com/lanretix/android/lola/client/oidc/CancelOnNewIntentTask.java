/*
 * Cancels authentication through the OidcManager singleton when the WebView activity receives a
 * new intent.
 */
package com.lanretix.android.lola.client.oidc;

final class CancelOnNewIntentTask implements Runnable {
    @Override
    public final void run() {
        OidcManager.getInstance().cancelAuthentication();
    }
}
