/*
 * Passes a redirect URL, parsed into a Uri, to OidcManager.finishAuthentication when run on the
 * thread that OidcWebViewActivity starts.
 */
package com.lanretix.android.lola.client.oidc;

import android.net.Uri;

final class FinishAuthTask implements Runnable {

    @Override
    public final void run() {
        OidcManager.getInstance().finishAuthentication(Uri.parse(this.redirectUrl));
    }

    final String redirectUrl;

    FinishAuthTask(final String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
