/*
 * Sends each navigation the WebView is about to perform to OidcWebViewActivity.handleRedirectUrl,
 * which decides from the stored redirect prefix whether to take it over.
 */
package com.lanretix.android.lola.client.oidc;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class RedirectWebViewClient extends WebViewClient {
    final OidcWebViewActivity activity;
    final String redirectPrefix;

    /**
     * The WebResourceRequest overload applies from API 24 and the String overload serves older
     * versions. Both delegate with the same activity and prefix, so they give the same answer.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return OidcWebViewActivity.handleRedirectUrl(activity, redirectPrefix, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return OidcWebViewActivity.handleRedirectUrl(activity, redirectPrefix, url);
    }

    RedirectWebViewClient(final OidcWebViewActivity activity, String redirect) {
        this.activity = activity;
        this.redirectPrefix = redirect;
    }
}
