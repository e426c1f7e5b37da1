/*
 * Receives the Custom Tabs service connection for OidcCustomTabsActivity. When that activity is
 * waiting to launch, it creates a session whose navigation events go to TabsNavigationCallback and
 * opens the stored URL from the host activity. Each failure case (no session, launch refused, or a
 * NullPointerException) notifies OidcManager on a new thread and then calls cleanupAndFinish on
 * the activity. A disconnect clears the stored client and reports the app as no longer in the
 * foreground.
 */
package com.lanretix.android.lola.client.oidc;

import android.app.Activity;
import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;

final class CustomTabsConnection extends CustomTabsServiceConnection {
    final OidcCustomTabsActivity customTabsActivity;
    final String url;
    final Activity hostActivity;

    CustomTabsConnection(OidcCustomTabsActivity caller, String navigateUrl, Activity hostActivity) {
        this.customTabsActivity = caller;
        this.url = navigateUrl;
        this.hostActivity = hostActivity;
    }

    @Override
    public final void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        OidcCustomTabsActivity context = customTabsActivity;
        // A connection that arrives when no launch is pending is ignored.
        if (context.launchPending) {
            // The client, builder and session are kept in fields of the activity rather than in
            // this connection object.
            context.customTabsClient = client;
            context.customTabsClient.d();
            context.connectionCallback = new CustomTabsIntent.Builder();
            // The null check below treats a session that could not be created as a configuration
            // failure rather than a launch failure.
            context.customTabsSession = context.customTabsClient.newSession(new TabsNavigationCallback());

            try {
                if (null == context.customTabsSession) {
                    // セッション生成失敗, 残存処理
                    Thread t = new Thread(new ConfigFailedOnConnectTask());
                    // The manager call runs on its own thread, while cleanupAndFinish proceeds on
                    // this one without waiting for it.
                    t.start();
                    context.cleanupAndFinish();
                } else {
                    // Binding the builder to the session makes the launched tab report its shown
                    // and hidden events to TabsNavigationCallback.
                    context.connectionCallback.setSession(context.customTabsSession);

                    if (!CustomTabsLauncher.launchChromeCustomTab(url, hostActivity,
                            context.connectionCallback)) {
                        // Custom Tabs起動失敗, 残存処理
                        Thread t = new Thread(new LaunchFailedOnLaunchTask());
                        t.start();
                        context.cleanupAndFinish();
                    }
                }
            } catch (NullPointerException e) {
                // 想定外
                Thread t = new Thread(new ConfigFailedOnExceptionTask());
                t.start();
                context.cleanupAndFinish();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        customTabsActivity.customTabsClient = null;

        // Losing the service connection is reported the same way as the tab being hidden.
        OidcManager.getInstance().onForegroundChange(false);
    }
}
