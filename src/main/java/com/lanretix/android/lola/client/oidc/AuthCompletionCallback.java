/*
 * Adapts a NetworkRequest result into a call to OidcManager.invokeMdnCallback. It passes along the
 * manager, the flag and error arrays, the session and the latch fixed at construction, plus the
 * success value.
 */
package com.lanretix.android.lola.client.oidc;

import java.util.concurrent.CountDownLatch;

import lola.error.ApiError;
import network.NetworkRequest;

public final class AuthCompletionCallback implements NetworkRequest.Callback {
    public final OidcManager manager;
    public final boolean[] flags;
    public final ApiError[] results;
    public final NetworkRequest session;
    public final CountDownLatch latch;

    public AuthCompletionCallback(OidcManager authManager, boolean[] enabledFlags, ApiError[] errors,
                                  NetworkRequest mdnSession, CountDownLatch latch) {
        // The arrays and latch are stored by reference, so whatever invokeMdnCallback writes into
        // them is visible to the code that created them.
        this.manager = authManager;
        this.flags = enabledFlags;
        this.results = errors;
        this.session = mdnSession;
        this.latch = latch;
    }

    @Override
    public final void onResult(boolean success) {
        OidcManager.invokeMdnCallback(manager, flags, results, session, latch, success);
    }
}
