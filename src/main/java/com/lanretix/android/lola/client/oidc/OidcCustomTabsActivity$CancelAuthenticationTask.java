package com.lanretix.android.lola.client.oidc;

/**
 * Reports a cancel on a worker thread after the tab closed without a redirect.
 */
final class OidcCustomTabsActivity$CancelAuthenticationTask implements Runnable {
    @Override
    public final void run() {
        OidcManager.getInstance().cancelAuthentication();
    }
}
