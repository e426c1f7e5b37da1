/*
 * Cancels authentication through the OidcManager singleton when OidcWebViewActivity aborts during
 * onCreate.
 */
package com.lanretix.android.lola.client.oidc;

final class CancelOnCreateTask implements Runnable {
    @Override
    public final void run() {
        OidcManager.getInstance().cancelAuthentication();
    }
}
