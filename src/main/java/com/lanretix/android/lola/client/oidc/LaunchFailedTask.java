/*
 * Reports a failed Custom Tabs launch to the OidcManager singleton through lunchCustomTabsFailed.
 */
package com.lanretix.android.lola.client.oidc;

final class LaunchFailedTask implements Runnable {

    @Override
    public final void run() {
        OidcManager.getInstance().lunchCustomTabsFailed();
    }

}
