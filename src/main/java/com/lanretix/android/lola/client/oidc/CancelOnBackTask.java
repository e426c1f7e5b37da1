/*
 * Cancels authentication through the OidcManager singleton when the WebView's back history is
 * exhausted.
 */
package com.lanretix.android.lola.client.oidc;

final class CancelOnBackTask implements Runnable {
    @Override
    public final void run() {
        OidcManager.getInstance().cancelAuthentication();
    }
}
