/*
 * Runs one OpenID Connect login at a time through a single shared instance. startAuthentication
 * checks connectivity with a HEAD request, runs the MdnService checks and then opens the
 * authorization URL in either a Custom Tabs activity or a WebView activity. The redirect comes
 * back through finishAuthentication, which checks the state and code and then ends the flow in
 * finishSuccess or finishFailed; each of these notifies the AuthCallback at most once and clears
 * the per-flow fields. Three lock objects guard the authentication state, the prepared flag and
 * the foreground fields. startPrepareForAuthentication can run the connectivity and lookup steps
 * ahead of time, and startAuthentication then skips its own connectivity check.
 */
package com.lanretix.android.lola.client.oidc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import lola.error.ApiError;
import lola.error.ErrorConstants;
import mdn.MdnService;
import network.NetworkHelper;
import network.NetworkRequest;
import util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class OidcManager {
    /**
     * Created eagerly, so every caller of getInstance shares the same state and the same three
     * locks.
     */
    private static final OidcManager instance = new OidcManager();
    /**
     * Per-flow parameters. startAuthentication and initOidcParam replace this object, and
     * deleteData nulls it, so any method that reads it after a failed finish can meet null.
     */
    private OidcAuthParams oidcParam;
    /**
     * Set by startAuthentication. finishSuccess and finishFailed each call it and then null it, so
     * a second finish in the same flow reports nothing.
     */
    private AuthCallback callback;
    /**
     * Passed as the endpoint argument when getOidcAuthzAuReqRetryUrl rebuilds the URL. It is
     * cleared by both finish paths.
     */
    private String clientId;
    /**
     * Set to INIT just before the Custom Tabs activity is launched. It has no lock, unlike the
     * other state fields.
     */
    ResumeState resumeState = ResumeState.INIT;
    /**
     * True only after startPrepareForAuthentication gets past its connectivity and MDN checks. Its
     * early returns leave this false.
     */
    private Boolean mIsPrepared = false;
    public Object mLockPrepare = new Object();
    /**
     * Read and written only under mLockAuthenticationState. CANCELING, once set, is never
     * overwritten by startAuthentication or the finish methods.
     */
    private AuthenticationState mAuthenticationState = AuthenticationState.NOT_EXECUTING;
    public Object mLockAuthenticationState = new Object();
    /**
     * Reset to 0 at the start of each flow. onForegroundChange then moves it up or down by one for
     * each transition.
     */
    private int onForegroundCount = 0;
    public Object mLockOnForeground = new Object();
    /**
     * Non-null only from the Custom Tabs launch until unregister runs.
     * ActivityLifecycleSpy.unregister nulls it itself.
     */
    private ActivityLifecycleSpy activitySpy;
    private ForegroundCallback onForegroundCallback;

    private OidcManager() {

    }

    public static OidcManager getInstance() {
        return instance;
    }

    public enum AuthenticationState {
        NOT_EXECUTING,                  // 未実行
        BEFORE_DISPLAYING_BROWSER,      // ブラウザ表示前
        DISPLAYING_BROWSER_WEBVIEW, //ブラウザ(WebView)表示中
        DISPLAYING_BROWSER_CUSTOMTABS,  // ブラウザ(Custom Tab)表示中
        AFTER_DISPLAYING_BROWSER,       // ブラウザ表示後
        CANCELING,                      // キャンセル処理中
    }

    /**
     * Failure result. errorCode and description carry the redirect's error and error_description
     * values only for redirect errors; every other failure leaves them null.
     */
    public static final class AuthError {
        public ApiError apiError;
        public String errorCode;
        public String description;

        AuthError(final ApiError error, final String code, final String desc) {
            apiError = error;
            errorCode = code;
            description = desc;
        }
    }

    public interface AuthCallback {
        void onSuccess(Uri uri);
        void onFailure(final AuthError error);
    }

    /**
     * Has no methods. The only use made of it is whether one is registered, through
     * isOnForegroundCallbackRegistered.
     */
    public interface ForegroundCallback {

    }

    enum ResumeState {
        INIT,           // 初期状態
        WAIT_CANCEL,    // キャンセル待ち
    }

    private String getConnectCheckUrl(final String environment) {
        // Looks up a per-environment URL in OidcUrls.latestVersionUrls. When the lookup yields
        // null, it falls back to a fixed URL; String.valueOf turns either result into a String.
        Object url = StringUtils.lookup(environment, OidcUrls.latestVersionUrls);
        if (null == url) {
            url = "https://api.example/res/sdk/resources/Android/latest_version.json";
        }
        return String.valueOf(url);
    }

    /**
     * Reports true when any HTTP status comes back, so 404 or 500 also count as connected. A
     * result of -1, or any exception such as a timeout or an unknown host, gives false.
     */
    private boolean isNetworkConnect(final String environment) {
        HttpURLConnection urlConnection = null;
        try {
            final String urlString = this.getConnectCheckUrl(environment);
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(urlString).openConnection());

            // Waits at most 2 s to connect and 1 s to read, so an unreachable host fails quickly.
            // HEAD asks for no body.
            urlConnection.setConnectTimeout(2000);
            urlConnection.setReadTimeout(1000);
            urlConnection.setRequestMethod("HEAD");
            urlConnection.setDoOutput(false);
            urlConnection.setDoInput(false);
            urlConnection.connect();

            final int responseCode = urlConnection.getResponseCode();

            if (-1 != responseCode) {// -1は有効なHTTP応答が得られなかった場合
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.getMessage();
            return false;
        } finally {
            // disconnect runs on every return path, including the exception path.
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
        }
    }

    private void startCustomTabsActivity(final String authUrl) {
        // Explicit intent by class name within the calling activity's package. The authorization
        // URL travels as an extra.
        Intent intent = new Intent();

        intent.putExtra("com.lanretix.android.lola.oidcAuthenticationUrl", authUrl);
        intent.setClassName(oidcParam.activity.getPackageName(), OidcCustomTabsActivity.class.getName());
        oidcParam.activity.startActivity(intent);
        // The spy is registered after the launch so that destroying OidcCustomTabsActivity can
        // force a cancel until a redirect-receiving activity appears.
        activitySpy = new ActivityLifecycleSpy(oidcParam.activity);
        activitySpy.register();
    }

    public boolean isOnForegroundCallbackRegistered() {
        final ForegroundCallback callback;
        synchronized (mLockOnForeground) {
            callback = onForegroundCallback;
        }
        return (callback != null);
    }

    /**
     * Watches every activity in the application while one Custom Tabs flow is showing. Only the
     * created and destroyed callbacks do anything.
     */
    final class ActivityLifecycleSpy implements Application.ActivityLifecycleCallbacks {
        private final Activity activity;

        ActivityLifecycleSpy(Activity activity) {
            this.activity = activity;
        }

        final void register() {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }

        final void unregister() {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            // Clears the outer reference too, so the later null checks in the finish and cancel
            // methods skip a second unregister.
            activitySpy = null;
        }

        @Override
        public final void onActivityCreated(final Activity activity, final Bundle bundle) {
            // When a redirect receiver is created, the browser step has delivered its result.
            // Unregistering here stops the later destruction of the Custom Tabs activity from
            // being treated as a cancel.
            if (activity instanceof AppLinksReceiveActivity
                    || activity instanceof CustomURLSchemeReceiveActivity) {
                unregister();
            }
        }

        @Override
        public final void onActivityStarted(final Activity activity) {
        }

        @Override
        public final void onActivityResumed(final Activity activity) {
        }

        @Override
        public final void onActivityPaused(final Activity activity) {
        }

        @Override
        public final void onActivityStopped(final Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(final Activity activity, final Bundle bundle) {
        }

        @Override
        public final void onActivityDestroyed(final Activity activity) {
            // OidcCustomTabsActivity was destroyed before any receiver was created, so the flow
            // ends with LOGIN_CANCELED_06.
            if (activity instanceof OidcCustomTabsActivity) {
                cancelAuthenticationForced();
            }
        }
    }

    private void doAuthenticationCustomTabs(final String authEndpoint, final Activity activity) {

        // With no configured auth endpoint, the request-object path is used. That path needs a
        // lookup by IP first unless startPrepareForAuthentication has already completed.
        if (!StringUtils.isNotEmpty(oidcParam.config.authEndpoint)) {
            boolean isPrepared = true;
            synchronized (mLockPrepare) {
                isPrepared = getIsPrepared();
            }
            if (oidcParam.config.useRequestObject && !isPrepared) {
                final Context context = activity.getApplicationContext();
                final ApiError mdnErr = getMdnByIp(context);

                // Only MDN_ERROR stops the flow here; any other lookup result carries on to build
                // the URL.
                if (mdnErr.getCode() == ErrorConstants.MDN_ERROR.getCode()) {
                    finishFailed(new AuthError(ErrorConstants.MDN_ERROR, null, null));
                    return;
                }
            }
        }

        // eff_kid 0 is used for the first attempt; a retry passes the value taken from the
        // redirect instead.
        final OidcAuthParams.AuthUrlResult param = getAuthenticationUrl(authEndpoint, 0);
        if (param.status.getCode() != ErrorConstants.NO_ERROR.getCode()) {
            finishFailed(new AuthError(param.status, null, null));
            return;
        }

        // finishFailed takes this same lock again. Java monitors are reentrant, so the call does
        // not block. States other than BEFORE and CANCELING leave the state as it is, and the
        // launch still goes ahead.
        synchronized (mLockAuthenticationState) {
            final AuthenticationState state = getAuthenticationState();
            if (AuthenticationState.BEFORE_DISPLAYING_BROWSER == state) { // ブラウザ表示前か
                setAuthenticationState(AuthenticationState.DISPLAYING_BROWSER_CUSTOMTABS);
            } else if (AuthenticationState.CANCELING == state) { // キャンセル処理中か
                final AuthError error = new AuthError(ErrorConstants.LOGIN_CANCELED_57, null, null);
                finishFailed(error);
                return;
            }
        }
        // Resets resumeState before the browser is shown, so a leftover WAIT_CANCEL from an
        // earlier flow does not carry over.
        setResumeState(ResumeState.INIT);

        startCustomTabsActivity(param.url);
    }

    /**
     * Same preparation and state steps as the Custom Tabs path. It also passes a URL-decoded
     * redirect URI to OidcWebViewActivity with the start URL. No lifecycle spy is registered on
     * this path.
     */
    private void doAuthenticationWebView(final String authEndpoint, final Activity activity) {

        if (!StringUtils.isNotEmpty(oidcParam.config.authEndpoint)) {
            boolean isPrepared = true;
            synchronized (mLockPrepare) {
                isPrepared = getIsPrepared();
            }
            if (oidcParam.config.useRequestObject && !isPrepared) {
                final Context context = activity.getApplicationContext();
                final ApiError mdnErr = getMdnByIp(context);

                if (mdnErr.getCode() == ErrorConstants.MDN_ERROR.getCode()) {
                    finishFailed(new AuthError(ErrorConstants.MDN_ERROR, null, null));
                    return;
                }
            }
        }
        final OidcAuthParams.AuthUrlResult param = getAuthenticationUrl(authEndpoint, 0);
        if (param.status.getCode() != ErrorConstants.NO_ERROR.getCode()) {
            finishFailed(new AuthError(param.status, null, null));
            return;
        }

        final String decodeRedirectUrl;
        try {
            decodeRedirectUrl = URLDecoder.decode(oidcParam.redirectUri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            finishFailed(new AuthError(ErrorConstants.SYSTEM_ERROR_00, null, null));
            e.getMessage();
            return;
        }

        synchronized (mLockAuthenticationState) {
            final AuthenticationState state = getAuthenticationState();
            if (AuthenticationState.BEFORE_DISPLAYING_BROWSER == state) { // ブラウザ表示前か
                setAuthenticationState(AuthenticationState.DISPLAYING_BROWSER_WEBVIEW);
            } else if (AuthenticationState.CANCELING == state) { // キャンセル処理中か
                final AuthError error = new AuthError(ErrorConstants.LOGIN_CANCELED_57, null, null);
                finishFailed(error);
                return;
            }
        }

        final Intent intent = new Intent(activity, OidcWebViewActivity.class);
        intent.putExtra("com.lanretix.android.lola.oidcWebViewStartUrl", param.url);
        intent.putExtra("com.lanretix.android.lola.oidcWebViewRedirectUrl", decodeRedirectUrl);
        activity.startActivity(intent);
        return;
    }

    /**
     * Teardown order: unregister the spy, reset MdnService, then move the state to
     * AFTER_DISPLAYING_BROWSER only from the before or displaying states, so CANCELING and
     * NOT_EXECUTING stay as they are. After that, deleteData drops all parameters and the callback
     * is notified once. The callback runs while mLockAuthenticationState is held.
     */
    private void finishFailed(final AuthError result) {

        synchronized (mLockAuthenticationState) {
            if (null != activitySpy) {
                activitySpy.unregister();
            }
            MdnService.getInstance().reset();
            final AuthenticationState state = getAuthenticationState();
            if (AuthenticationState.BEFORE_DISPLAYING_BROWSER == state
                    || AuthenticationState.DISPLAYING_BROWSER_CUSTOMTABS == state
                    || AuthenticationState.DISPLAYING_BROWSER_WEBVIEW == state ) { // 表示前または表示中か
                setAuthenticationState(AuthenticationState.AFTER_DISPLAYING_BROWSER);
            }
            deleteData();
            if (null != callback) {
                callback.onFailure(result);
                callback = null;
            }
            clientId = null;
        }
        // The foreground lock is taken only after the state lock is released, so the two locks are
        // never held together here.
        synchronized (mLockOnForeground) {
            onForegroundCallback = null;
        }
    }

    /**
     * Mirrors finishFailed except for the parameters. Only activity, config and state are cleared;
     * authCode, codeVerifier and redirectUri stay, so getOidcParam still returns them after
     * success.
     */
    private void finishSuccess(final Uri result) {
        synchronized (mLockAuthenticationState) {
            if (null != activitySpy) {
                activitySpy.unregister();
            }
            MdnService.getInstance().reset();
            final AuthenticationState state = getAuthenticationState();
            if (AuthenticationState.BEFORE_DISPLAYING_BROWSER == state
                    || AuthenticationState.DISPLAYING_BROWSER_CUSTOMTABS == state
                    || AuthenticationState.DISPLAYING_BROWSER_WEBVIEW == state ) { // 表示前または表示中か
                setAuthenticationState(AuthenticationState.AFTER_DISPLAYING_BROWSER);
            }
            if(null != oidcParam) {
                oidcParam.activity = null;
                oidcParam.config = null;
                oidcParam.state = null;
            }
            if (null != callback) {
                callback.onSuccess(result);
                callback = null;
            }
            clientId = null;
        }
        synchronized (mLockOnForeground) {
            onForegroundCallback = null;
        }
    }

    void ConfigOnForegroundCallbackFailed() {
        finishFailed(new AuthError(ErrorConstants.SYSTEM_ERROR_CODE_58, null, null));
        return;
    }

    void retryFailed(ApiError status) {
        finishFailed(new AuthError(status, null, null));
        return;
    }

    /**
     * Read-modify-write under mLockOnForeground, so concurrent transitions are not lost. The count
     * can go below zero if background events outnumber foreground ones.
     */
    void onForegroundChange(final boolean isForeground) {
        synchronized (mLockOnForeground) {
            int count = onForegroundCount;
            if(isForeground) {
                onForegroundCount = count + 1;
            }else {
                onForegroundCount = count - 1;
            }
        }
    }

    void cancelAuthentication() {
        if (null != activitySpy) {
            activitySpy.unregister();
        }
        final AuthError result = new AuthError(ErrorConstants.LOGIN_CANCELED_54, null, null);
        finishFailed(result);
    }

    /**
     * True only when error_description exactly matches one of the two listed values; a missing or
     * empty description gives false.
     */
    boolean isRetryRequired(final Uri uri) {
        final String errorDescription = uri.getQueryParameter("error_description");
        if (!StringUtils.isNotEmpty(errorDescription)) {
            return false;
        }
        return ("HNY50001".equals(errorDescription) || "HNY50101".equals(errorDescription));
    }

    void cancelAuthenticationForced() {
        if (null != activitySpy) {
            activitySpy.unregister();
        }
        final AuthError result = new AuthError(ErrorConstants.LOGIN_CANCELED_06, null, null);
        finishFailed(result);
    }

    void lunchCustomTabsFailed() {
        final AuthError result = new AuthError(ErrorConstants.CUSTOM_TABS_LAUNCH_ERROR, null, null);
        finishFailed(result);
    }

    /**
     * Checks run in order: cancel in progress, null uri, error parameters in the redirect, state
     * mismatch, missing code. The first one that fails decides the error code.
     */
    void finishAuthentication(final Uri uri) {
        final AuthenticationState mAuthenticationState;
        synchronized (mLockAuthenticationState) {
            mAuthenticationState = getAuthenticationState();
        }
        if (AuthenticationState.CANCELING == mAuthenticationState) { // キャンセル処理中か
            final AuthError error = new AuthError(ErrorConstants.LOGIN_CANCELED_57, null, null);
            finishFailed(error);
            return;
        }
        if (null == uri) {
            final AuthError result = new AuthError(ErrorConstants.SYSTEM_ERROR_02, null, null);
            finishFailed(result);
            return;
        }
        final String errorCode = uri.getQueryParameter("error");
        final String errorDescription = uri.getQueryParameter("error_description");
        // Either parameter alone is enough. For example, ?error=access_denied gives error
        // "access_denied" and description "", which maps to SYSTEM_ERROR_02_51.
        if (StringUtils.isNotEmpty(errorCode)
                || StringUtils.isNotEmpty(errorDescription)) { // error条件

            final String error = StringUtils.isNotEmpty(errorCode) ? errorCode : "";
            final String description = StringUtils.isNotEmpty(errorDescription) ? errorDescription : "";

            if ("HNY50006".equals(description)) {
                final AuthError result = new AuthError(ErrorConstants.TIME_SETTING_ERROR_ALT, error, description);
                finishFailed(result);
            } else {
                final AuthError result = new AuthError(ErrorConstants.SYSTEM_ERROR_02_51, error, description);
                finishFailed(result);
            }

            return;
        }

        try {
            final String state = uri.getQueryParameter("state");
            final boolean isValidState;
            if (StringUtils.isNotEmpty(state)) {
                // The returned state must equal the one stored for this flow. A missing or empty
                // value counts as a mismatch.
                isValidState = state.equals(oidcParam.state);
            } else {
                isValidState = false;
            }
            if ( !isValidState ) {
                final AuthError result = new AuthError(ErrorConstants.SYSTEM_ERROR_03, null, null);
                finishFailed(result);
                return;
            }
            //authCode取出し、保存
            final String authCode = uri.getQueryParameter("code");
            if (StringUtils.isNotEmpty(authCode)) {
                oidcParam.authCode = authCode;
            } else {
                // error条件(コード不正)
                final AuthError result = new AuthError(ErrorConstants.SYSTEM_ERROR_04, null, null);
                finishFailed(result);
                return;
            }
        } catch (NullPointerException e) {
            final AuthError result = new AuthError(ErrorConstants.SYSTEM_ERROR_00, null, null);
            finishFailed(result);
            return;
        }
        finishSuccess(uri);
    }

    /**
     * Rebuilds the authorization URL from the redirect's eff_kid. For example, eff_kid=3 calls
     * getAuthenticationUrl(clientId, 3). A missing or non-numeric value gives SYSTEM_ERROR_00 with
     * a null URL.
     */
    OidcAuthParams.AuthUrlResult getOidcAuthzAuReqRetryUrl(final Uri uri) {

        ApiError authUrlCreateErrorCode = ErrorConstants.SYSTEM_ERROR_00;
        OidcAuthParams.AuthUrlResult params;
        final String effKidStr = uri.getQueryParameter("eff_kid");
        try {
            if (StringUtils.isNotEmpty(effKidStr)) {
                params = getAuthenticationUrl(clientId,  Integer.parseInt(effKidStr));
            } else {
                params = new OidcAuthParams.AuthUrlResult(authUrlCreateErrorCode, null);
            }
        } catch (NumberFormatException e) {
            params = new OidcAuthParams.AuthUrlResult(authUrlCreateErrorCode, null);
        }
        return params;
    }

    OidcAuthParams initOidcParam() {
        // The old parameters are dropped before the fresh empty object is created and returned.
        deleteData();
        oidcParam = new OidcAuthParams();
        return getOidcParam();
    }

    public OidcAuthParams getOidcParam() {
        return oidcParam;
    }

    /**
     * A non-empty configured authEndpoint selects the plain authorization URL and ignores eff_kid.
     * Otherwise the request-object URL is built with eff_kid.
     */
    private OidcAuthParams.AuthUrlResult getAuthenticationUrl(final String authEndpoint, final int eff_kid) {
        final OidcAuthParams.AuthUrlResult url;
        if (StringUtils.isNotEmpty(oidcParam.config.authEndpoint)) {
            url = oidcParam.buildAuthUrl(authEndpoint);
        } else {
            url = oidcParam.buildRequestObjectAuthUrl(eff_kid, authEndpoint);
        }
        return url;
    }

    ResumeState getResumeState() {
        return this.resumeState;
    }

    void setResumeState(ResumeState status) {
        this.resumeState = status;
    }

    /**
     * These accessors do no locking themselves; callers wrap them in mLockAuthenticationState.
     */
    public AuthenticationState getAuthenticationState() {
        return mAuthenticationState;
    }

    public void setAuthenticationState(final AuthenticationState state) {
        mAuthenticationState = state;
    }

    /**
     * Callers wrap the get and set in mLockPrepare.
     */
    public Boolean getIsPrepared() {
        return mIsPrepared;
    }

    public void setIsPrepared(final Boolean isPrepared) {
        this.mIsPrepared = isPrepared;
    }

    /**
     * Runs on the request's callback. A successful request looks up the request's IP unless a
     * cancel is in progress; a failed request gives SERVER_CONNECTION_FAILED.
     */
    private void onMdnResult(final boolean[] completion, final ApiError[] result, final NetworkRequest request, final CountDownLatch latch, final boolean success) {
        completion[0] = success;
        if (success) {
            final AuthenticationState state;
            synchronized (mLockAuthenticationState) {
                state = getAuthenticationState();
            }
            if (AuthenticationState.CANCELING == state) { // キャンセル処理中か
                result[0] = ErrorConstants.LOGIN_CANCELED_57;
            } else {
                final String ip = request.getIp();
                result[0] = MdnService.getInstance().lookup(ip).error;
            }
        } else {
            result[0] = ErrorConstants.SERVER_CONNECTION_FAILED;
        }
        // The results are written before countDown, so getMdnByIp sees them once await returns.
        // Every path reaches this line, which the waiting thread needs.
        latch.countDown();
    }

    /** Hands a mobile network request's result to the manager, for AuthCompletionCallback. */
    static void invokeMdnCallback(final OidcManager manager, final boolean[] completion, final ApiError[] result,
                                  final NetworkRequest request, final CountDownLatch latch, final boolean success) {
        manager.onMdnResult(completion, result, request, latch, success);
    }

    /**
     * Turns the asynchronous network request into a blocking call with no timeout. One-element
     * arrays let the callback hand its results back to this frame.
     */
    private ApiError getMdnByIp(final Context context) {

        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] completion = new boolean[1];
        final ApiError[] result = new ApiError[1];
        final ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkRequest request = NetworkHelper.create(connectivity);
        // 非同期のリクエスト完了をラッチで待つ
        request.start(new AuthCompletionCallback(this, completion, result, request, latch));
        try {
            latch.await();
            // The request is released only when it reported success.
            if (completion[0]) {
                request.release();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            if (completion[0]) {
                request.release();
            }
            // The wait ended before the lookup did: keep the interrupt and report no connection.
            Thread.currentThread().interrupt();
            return ErrorConstants.SERVER_CONNECTION_FAILED;
        }
        return result[0];
    }

    /**
     * Clears each field and then the reference itself, so later calls do nothing until a new
     * object is set.
     */
    public void deleteData() {
        if (null != this.oidcParam) {
            this.oidcParam.activity = null;
            this.oidcParam.config = null;
            this.oidcParam.state = null;
            this.oidcParam.authCode = null;
            this.oidcParam.codeVerifier = null;
            this.oidcParam.redirectUri = null;
            this.oidcParam = null;
        }
    }
    public void cancelWebView() {
        try {
            final Intent intent = new Intent();
            // SINGLE_TOP with CLEAR_TOP delivers the intent to the existing OidcWebViewActivity
            // and removes the activities above it, rather than starting a second instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClassName(oidcParam.activity.getPackageName(), OidcWebViewActivity.class.getName());
            this.getOidcParam().activity.startActivity(intent);
        } catch(NullPointerException e) {
            final AuthError error = new AuthError(ErrorConstants.SYSTEM_ERROR_00, null, null);
            finishFailed(error);
        }

    }
    public void cancelCustomTabs() {
        try {
            final Intent intent = new Intent();
            // Sends an empty data Uri and the finish extra to the existing OidcCustomTabsActivity,
            // using the same single-top reuse as cancelWebView.
            intent.setData(Uri.parse(""));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.lanretix.android.lola.oidcCustomTabsFinish", true);
            intent.setClassName(oidcParam.activity.getPackageName(), OidcCustomTabsActivity.class.getName());
            this.getOidcParam().activity.startActivity(intent);
        } catch(NullPointerException e) {
            final AuthError error = new AuthError(ErrorConstants.SYSTEM_ERROR_00, null, null);
            finishFailed(error);
        }
    }

    /**
     * Returns the built request object, or "" when the connectivity check, the MDN check or the
     * lookup fails. The object it builds is local and is not stored as oidcParam.
     */
    public String startPrepareForAuthentication(final Context context, final OidcAuthParams.AuthParamsConfig config) {

        synchronized (mLockPrepare) {
            // Cleared first, so an auth start that races this preparation redoes the connectivity
            // check.
            setIsPrepared(false);
        }
        final OidcAuthParams param = new OidcAuthParams(null, config);

        String requestObject = "";
        MdnService.getInstance().reset();
        final boolean isConnect = this.isNetworkConnect(param.config.environment);
        if (!isConnect) {
            return "";
        }
        ApiError mdnErr = MdnService.getInstance().check().error;
        if (ErrorConstants.NO_ERROR.getCode() != mdnErr.getCode()) {
            return "";
        }

        if (param.config.useRequestObject) {
            final ApiError mdnCheckErr = getMdnByIp(context);
            if ( ErrorConstants.NO_ERROR.getCode() == mdnCheckErr.getCode() ) {
                requestObject = param.buildRequestObject();
            }
        }

        // Reached even when the lookup failed. For example, a failed lookup returns "" but still
        // marks the manager prepared.
        synchronized (mLockPrepare) {
            setIsPrepared(true);
        }
        return requestObject;
    }


    public void startAuthentication(final Activity activity, final String clientId, final OidcAuthParams.AuthParamsConfig config, final AuthCallback callback, final ForegroundCallback backgroundCallback) {

        // Each call replaces the parameters, callback and clientId of any earlier flow.
        oidcParam = new OidcAuthParams(activity, config);
        this.callback = callback;
        this.clientId = clientId;
        synchronized (mLockOnForeground) {
            onForegroundCount = 0;
            onForegroundCallback = backgroundCallback;
        }
        // A flow that starts while no cancel is in progress is before displaying its browser.
        synchronized (mLockAuthenticationState) {
            if (AuthenticationState.CANCELING != getAuthenticationState()) {
                setAuthenticationState(AuthenticationState.BEFORE_DISPLAYING_BROWSER);
            }
        }
        boolean isPrepared = true;
        synchronized (mLockPrepare) {
            isPrepared = getIsPrepared();
        }
        // When preparation has already passed, the connectivity check is skipped.
        if (!isPrepared) {
            MdnService.getInstance().reset();
            final boolean isConnect = this.isNetworkConnect(oidcParam.config.environment);
            if (!isConnect) {
                final AuthError result = new AuthError(ErrorConstants.SERVER_CONNECTION_FAILED, null, null);
                finishFailed(result);
                return;
            }
        }

        AuthenticationState mAuthenticationState;
        synchronized (mLockAuthenticationState) {
            mAuthenticationState = getAuthenticationState();
        }
        if (AuthenticationState.CANCELING == mAuthenticationState) { // キャンセル処理中か
            final AuthError result = new AuthError(ErrorConstants.LOGIN_CANCELED_57, null, null);
            finishFailed(result);
            return;
        }
        final MdnService.LookupResult mdnCheckKey = MdnService.getInstance().check();
        if (mdnCheckKey.error.getCode() != ErrorConstants.NO_ERROR.getCode()) {
            final AuthError result = new AuthError(mdnCheckKey.error, null, null);
            finishFailed(result);
            return;
        }
        // The state is read again because cancelAuthentication may have run during the MDN check.
        synchronized (mLockAuthenticationState) {
            mAuthenticationState = getAuthenticationState();
        }
        if (AuthenticationState.CANCELING == mAuthenticationState) { // キャンセル処理中か
            final AuthError result = new AuthError(ErrorConstants.LOGIN_CANCELED_57, null, null);
            finishFailed(result);
            return;
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        final boolean isChromeEnabled = CustomTabsLauncher.isChromeEnabled(activity);
        if (!isChromeEnabled) {
            AuthError result = new AuthError(ErrorConstants.CHROME_DISABLED_ERROR, null, null);
            finishFailed(result);
            return;
        }

        // Without a Custom Tabs service, the flow goes to the WebView whatever the browser
        // version.
        final boolean hasService = CustomTabsLauncher.hasCustomTabsService(activity);
        if(!hasService) {
            doAuthenticationWebView(clientId, activity);
            return;
        }

        // Stays false on any exception below, so a missing package or an odd versionName sends the
        // flow to the WebView.
        boolean chromeVersionOK = false;
        if(sdkVersion == 31) {
            final PackageManager pm = activity.getPackageManager();

            if (null != pm) {
                try {
                    // split takes a regex, and Pattern.quote makes the dot literal. The
                    // versionName needs at least four numeric parts, or one of the caught
                    // exceptions is raised.
                    final String[] chromeVersions = pm.getPackageInfo("com.android.chrome", 0).versionName.split(Pattern.quote("."));
                    final int major = Integer.parseInt(chromeVersions[0]);
                    final int minor = Integer.parseInt(chromeVersions[1]);
                    final int build = Integer.parseInt(chromeVersions[2]);
                    final int patch = Integer.parseInt(chromeVersions[3]);
                    // Chrome 91系および92.0.4515.115未満はWebViewで認証する
                    if ((91 != major) &&
                            (92 != major || 0 != minor || (4515 <= build && (4515 != build || 115 <= patch)))) {
                        // For example, 92.0.4515.107 fails because build 4515 has patch 107 below
                        // 115; 92.0.4515.115 and 93.x pass, and any 91.x fails.
                        chromeVersionOK = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.getMessage();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.getMessage();
                } catch (PatternSyntaxException e) {
                    e.getMessage();
                } catch(NullPointerException e) {
                    e.getMessage();
                } catch(NumberFormatException e) {
                    e.getMessage();
                }
            }
        } else {
            // On SDK levels other than 31, no version check is made and Custom Tabs is used.
            chromeVersionOK = true;
        }

        if (!chromeVersionOK) {
            doAuthenticationWebView(clientId, activity);
        } else {
            doAuthenticationCustomTabs(clientId, activity);
        }
    }

}
