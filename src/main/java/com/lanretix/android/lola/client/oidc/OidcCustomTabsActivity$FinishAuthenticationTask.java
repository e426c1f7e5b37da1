package com.lanretix.android.lola.client.oidc;

import android.content.Intent;

/**
 * Passes the redirect URI to OidcManager on a worker thread to complete authentication.
 */
final class OidcCustomTabsActivity$FinishAuthenticationTask implements Runnable {
    final Intent intent;

    OidcCustomTabsActivity$FinishAuthenticationTask(final Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void run() {
        OidcManager.getInstance().finishAuthentication(intent.getData());
    }
}
