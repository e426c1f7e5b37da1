/*
 * Reports to OidcManager, through lunchCustomTabsFailed, that Chrome did not open the Custom Tab
 * after connecting.
 */
package com.lanretix.android.lola.client.oidc;

final class LaunchFailedOnLaunchTask implements Runnable {

    @Override
    public final void run() {
        OidcManager.getInstance().lunchCustomTabsFailed();
    }

}
