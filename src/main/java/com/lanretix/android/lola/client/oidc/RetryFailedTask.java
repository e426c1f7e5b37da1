/*
 * Reports a failed retry-URL build to OidcManager.retryFailed, carrying the ApiError captured at
 * construction.
 */
package com.lanretix.android.lola.client.oidc;

import lola.error.ApiError;

final class RetryFailedTask implements Runnable {

    @Override
    public final void run() {
        OidcManager.getInstance().retryFailed(this.error);
    }

    final ApiError error;

    RetryFailedTask(final ApiError error) {
        this.error = error;
    }
}
