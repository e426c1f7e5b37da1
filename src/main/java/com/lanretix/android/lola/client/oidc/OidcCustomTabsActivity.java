/*
 * Runs the browser step of an OIDC sign-in. onCreate opens the authentication URL in a Custom Tab,
 * through a bound Chrome service when OidcManager has a foreground callback and through
 * CustomTabsLauncher otherwise. The redirect comes back through onNewIntent, which either
 * relaunches with a retry URL or passes the URI to OidcManager to finish. onResume uses
 * OidcManager's resume state to spot a return without a redirect and treat it as a cancel. Every
 * outcome is reported to OidcManager on a new thread before cleanupAndFinish unbinds the service
 * and removes the task.
 */
package com.lanretix.android.lola.client.oidc;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import androidx.appcompat.app.ActionBar;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import lola.error.ErrorConstants;

public class OidcCustomTabsActivity extends OidcBaseActivity {

    boolean launchPending = true;
    private CustomTabsServiceConnection serviceConnection;
    CustomTabsClient customTabsClient;
    androidx.browser.customtabs.CustomTabsSession customTabsSession;
    androidx.browser.customtabs.CustomTabsIntent.Builder connectionCallback;

    /**
     * Opens url in a Custom Tab for activity; a failed bind or launch is reported on a new thread
     * and this activity finishes.
     */
    private void launchCustomTab(final Activity activity, final String url) {
        // With a foreground callback registered, launch through a bound Custom Tabs service
        if (OidcManager.getInstance().isOnForegroundCallbackRegistered()) {
            if (serviceConnection != null) {
                // Unbind the previous connection before binding again
                unbindService(serviceConnection);
            }

            // Only Chrome's Custom Tabs service is bound; a false return from the bind below takes
            // the failure path.
            final String packageName = "com.android.chrome";
            serviceConnection = new CustomTabsConnection(this, url, activity);
            if (!CustomTabsClient.bindCustomTabsService(this, packageName, serviceConnection)) {
                // Failed to bind service connection
                new Thread(new ConfigFailedTask()).start();
                cleanupAndFinish();
            }
        } else if (!CustomTabsLauncher.launchChromeCustomTab(url, activity, null)) {
            new Thread(new LaunchFailedTask()).start();
            cleanupAndFinish();
        }
    }

    /**
     * Cleanup on exit
     */
    protected final void cleanupAndFinish() {
        // Nulling the field after unbinding keeps onDestroy from unbinding the same connection
        // again.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }

        customTabsClient = null;
        customTabsSession = null;
        connectionCallback = null;

        // reset to initial state at close
        launchPending = true;
        finishAndRemoveTask();
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance returns here so the authentication URL is not opened a second time.
        if (savedInstanceState != null) {
            return;
        }

        final Intent intent = getIntent();
        final OidcManager.AuthenticationState authenticationState;
        synchronized (OidcManager.getInstance().mLockAuthenticationState) {
            authenticationState = OidcManager.getInstance().getAuthenticationState();
        }
        // A tab opens only when no cancel is in progress and the intent is not a forwarded finish
        // from a receiver activity; otherwise a launch failure is reported and the activity
        // closes.
        if (OidcManager.AuthenticationState.CANCELING != authenticationState
                && !intent.getBooleanExtra("com.lanretix.android.lola.oidcCustomTabsFinish", false)) {
            launchCustomTab(this, intent.getStringExtra("com.lanretix.android.lola.oidcAuthenticationUrl"));
        } else {
            new Thread(new LaunchFailedTask()).start();
            cleanupAndFinish();
        }
    }

    @Override
    protected final void onDestroy() {
        // A recreated or system-destroyed activity releases its bound Custom Tabs service too.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        super.onDestroy();
    }

    @Override
    protected final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // A retryable redirect relaunches the tab with a new authorization URL, and any other
        // redirect completes authentication.
        if (OidcManager.getInstance().isRetryRequired(intent.getData())) {
            final OidcAuthParams.AuthUrlResult oidcAuthzAuReqRetryUrl = OidcManager.getInstance().getOidcAuthzAuReqRetryUrl(intent.getData());
            if (oidcAuthzAuReqRetryUrl.status.getCode() == ErrorConstants.NO_ERROR.getCode()) {
                // Succeeded to get the URL
                OidcManager.getInstance().setResumeState(OidcManager.ResumeState.INIT);
                launchCustomTab(this, oidcAuthzAuReqRetryUrl.url);
                overridePendingTransition(0, 0);
            } else {
                // Failed to get retry URL
                new Thread(new RetryFailedTask(oidcAuthzAuReqRetryUrl)).start();
                cleanupAndFinish();
            }
        } else {
            // finishAuthentication gets the redirect URI on a new thread while this activity
            // finishes at once.
            new Thread(new FinishAuthenticationTask(intent)).start();
            cleanupAndFinish();
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();

        // Hides the status bar on every resume, using the insets controller from Android R on and
        // the fullscreen flag before it.
        final View decorView = getWindow().getDecorView();
        if (decorView != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                final WindowInsetsController insetsController = decorView.getWindowInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars());
                }
            }
        }
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.f();
        }

        // The resume state works as a two-step toggle: when it is INIT, as after a launch, the
        // first resume moves it to WAIT_CANCEL; if the user then leaves the tab without a
        // redirect, the next resume finds WAIT_CANCEL and cancels.
        if (OidcManager.getInstance().getResumeState().equals(OidcManager.ResumeState.INIT)) {
            // back from customtabs, unknown result
            OidcManager.getInstance().setResumeState(OidcManager.ResumeState.WAIT_CANCEL);
        } else {
            // back from customtabs, authentication cancelled
            new Thread(new CancelAuthenticationTask()).start();

            // Going back to INIT lets the next authentication start from the launch step.
            OidcManager.getInstance().setResumeState(OidcManager.ResumeState.INIT);
            cleanupAndFinish();
        }
    }

    /**
     * Each task wraps one OidcManager call so the activity can run it on its own thread and finish
     * without waiting.
     */
    static final class CancelAuthenticationTask implements Runnable {
        @Override
        public final void run() {
            OidcManager.getInstance().cancelAuthentication();
        }
    }

    static final class FinishAuthenticationTask implements Runnable {
        final Intent intent;

        FinishAuthenticationTask(final Intent intent) {
            this.intent = intent;
        }

        @Override
        public final void run() {
            OidcManager.getInstance().finishAuthentication(intent.getData());
        }
    }

    static final class LaunchFailedTask implements Runnable {
        @Override
        public final void run() {
            OidcManager.getInstance().lunchCustomTabsFailed();
        }
    }

    static final class RetryFailedTask implements Runnable {
        final OidcAuthParams.AuthUrlResult authUrlResult;

        RetryFailedTask(final OidcAuthParams.AuthUrlResult authUrlResult) {
            this.authUrlResult = authUrlResult;
        }

        @Override
        public final void run() {
            OidcManager.getInstance().retryFailed(authUrlResult.status);
        }
    }
}
