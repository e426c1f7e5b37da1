package com.lanretix.android.lola.client.oidc;

/**
 * Reports on a worker thread that the tab could not be launched.
 */
final class OidcCustomTabsActivity$LaunchFailedTask implements Runnable {
    @Override
    public final void run() {
        OidcManager.getInstance().lunchCustomTabsFailed();
    }
}
