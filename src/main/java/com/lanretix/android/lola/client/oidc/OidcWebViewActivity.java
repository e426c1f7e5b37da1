/*
 * Runs the OIDC flow in a WebView with JavaScript enabled. It starts from the URL in the intent
 * extras and watches for the redirect prefix passed alongside it. Navigations go through
 * RedirectWebViewClient to handleRedirectUrl, which either reloads with a retry URL from
 * OidcManager or passes the final URL to finishAuthentication. On cancel, finish or retry failure,
 * the activity notifies OidcManager on a new thread, destroys the WebView and removes its task.
 * Cancel happens on a CANCELING state or missing extras at creation, on back with no history, or
 * on any new intent. onPause and onResume report foreground changes to the manager.
 */
package com.lanretix.android.lola.client.oidc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import lola.error.ErrorConstants;
import util.StringUtils;

public class OidcWebViewActivity extends OidcBaseActivity {
    private WebView webView;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String startUrl = intent.getStringExtra("com.lanretix.android.lola.oidcWebViewStartUrl");
        String redirectPrefix = intent.getStringExtra("com.lanretix.android.lola.oidcWebViewRedirectUrl");

        OidcManager.AuthenticationState state;
        // The state is read under the manager's lock, so the value seen here matches what other
        // threads write while holding it.
        synchronized (OidcManager.getInstance().mLockAuthenticationState) {
            state = OidcManager.getInstance().getAuthenticationState();
        }
        // A cancel already under way, a missing start URL, or a missing redirect prefix ends the
        // activity before any WebView is created.
        if (OidcManager.AuthenticationState.CANCELING == state || !StringUtils.isNotEmpty(startUrl)
                || !StringUtils.isNotEmpty(redirectPrefix)) {
            // キャンセル実行
            Thread t = new Thread(new CancelOnCreateTask());
            t.start();
            // 内部リソースの解放
            destroyWebView();
            // Activity終了
            finishAndRemoveTask();
            return;
        }

        WebView view = new WebView(this);
        view.getSettings().setJavaScriptEnabled(true);
        // The client keeps the redirect prefix so every navigation in this WebView can be checked
        // against it.
        view.setWebViewClient(new RedirectWebViewClient(this, redirectPrefix));
        view.loadUrl(startUrl);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView = view;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here. Other keys, and back before a WebView exists, fall
        // through to the default handling.
        if (KeyEvent.ACTION_DOWN == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
            if (null == webView) {
                return super.onKeyDown(keyCode, event);
            }

            if (webView.canGoBack()) {
                // WebView内で1つ前の状態に戻す
                webView.goBack();
            } else {
                // WebViewの履歴が最初まで戻った場合はキャンセル実行
                Thread t = new Thread(new CancelOnBackTask());
                t.start();

                // 内部リソースの解放
                destroyWebView();

                // Activity終了
                finishAndRemoveTask();
            }
            // The back press is consumed whether it navigated back in history or cancelled the
            // flow.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        // Any new intent delivered to this activity cancels the flow, regardless of what it
        // carries.
        super.onNewIntent(intent);

        // キャンセル実行
        Thread t = new Thread(new CancelOnNewIntentTask());
        t.start();

        // 内部リソースの解放
        destroyWebView();

        // Activity終了
        finishAndRemoveTask();
    }

    @Override
    protected final void onPause() {
        super.onPause();

        OidcManager.getInstance().onForegroundChange(false);
    }

    @Override
    protected final void onResume() {
        super.onResume();

        OidcManager.getInstance().onForegroundChange(true);
    }

    static boolean handleRedirectUrl(OidcWebViewActivity activity, String redirectPrefix, String url) {
        // Returning false lets the WebView load the URL itself, while true means the URL was
        // handled here. Only URLs starting with redirectPrefix are taken, so prefix "app/cb"
        // matches "app/cb?code=1" but not "app/other".
        if (!StringUtils.isNotEmpty(url) || !url.startsWith(redirectPrefix)) {
            return false;
        }

        // 再認証が必要な場合は再認証用URLを読み込む
        if (OidcManager.getInstance().isRetryRequired(Uri.parse(url))) {
            OidcAuthParams.AuthUrlResult result =
                    OidcManager.getInstance().getOidcAuthzAuReqRetryUrl(Uri.parse(url));
            if (ErrorConstants.NO_ERROR.getCode() != result.status.getCode()) {
                // 再認証用URL作成が失敗した場合の処理
                Thread t = new Thread(new RetryFailedTask(result.status));
                t.start();
                // 内部リソースの解放
                activity.destroyWebView();
                //　Activity終了
                activity.finishAndRemoveTask();
                return true;
            }

            String nextUrl = result.url;
            // The old WebView is destroyed before a replacement loads the retry URL, using a fresh
            // client bound to the same prefix.
            activity.destroyWebView();
            WebView view = new WebView(activity);
            view.getSettings().setJavaScriptEnabled(true);
            view.setWebViewClient(new RedirectWebViewClient(activity, redirectPrefix));
            view.loadUrl(nextUrl);
            activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            activity.webView = view;
        } else {
            // 認証フロー終了の場合の処理
            Thread t = new Thread(new FinishAuthTask(url));
            t.start();
            // 内部リソースの開放
            activity.destroyWebView();
            // Activity終了
            activity.finishAndRemoveTask();
        }
        return true;
    }

    private void destroyWebView() {
        // Stopping the load and detaching the client first means no later navigation reaches
        // handleRedirectUrl after teardown. Nulling the field makes repeat calls do nothing.
        if (null != webView) {
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }
}
