package com.lanretix.android.lola.client.oidc;

/**
 * Carries the failed retry-URL result so its status reaches OidcManager from a worker thread.
 */
final class OidcCustomTabsActivity$RetryFailedTask implements Runnable {
    final OidcAuthParams.AuthUrlResult authUrlResult;

    OidcCustomTabsActivity$RetryFailedTask(final OidcAuthParams.AuthUrlResult authUrlResult) {
        this.authUrlResult = authUrlResult;
    }

    @Override
    public final void run() {
        OidcManager.getInstance().retryFailed(authUrlResult.status);
    }
}
