/*
 * Builds OIDC authorization URLs with PKCE and keeps the values that later steps read back from
 * the instance. Both URL builders resolve each parameter from AuthParamsConfig with a fixed
 * fallback, generate a fresh state, a nonce unless one is configured, a code_verifier and its S256
 * code_challenge. They fail with SYSTEM_ERROR_00 when any generated value is empty or the
 * environment lookup in OidcUrls.releaseAuthUrls returns null. buildAuthUrl percent-encodes the
 * whole parameter string as one targeturl value on the configured endpoint.
 * buildRequestObjectAuthUrl encodes each parameter separately and may attach a request object from
 * MdnService. Each builder overwrites state, codeVerifier and redirectUri once its PKCE values
 * exist, so only the latest call's values remain.
 */
package com.lanretix.android.lola.client.oidc;

import android.app.Activity;
import android.util.Base64;

import com.lanretix.android.lola.secure.RequestObjectParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;

import lola.error.ApiError;
import lola.error.ErrorConstants;
import mdn.MdnService;
import util.StringUtils;

/**
 * 即時ログイン用 OIDC 認証 URL を生成する。
 * Step1 – PKCE（code_verifier / code_challenge）の生成
 * Step2 – 即時ログインURLの作成
 */
public final class OidcAuthParams {

    /**
     * 認証URL生成処理の結果を保持するクラス
     */
    public static final class AuthUrlResult {
        /** 成否ステータス */
        public ApiError status;
        /** 生成されたURL (成功時のみ設定、失敗時は null) */
        public String url;

        AuthUrlResult(ApiError status, String url) {
            this.status = status;
            this.url = url;
        }
    }

    /**
     * 認証URL生成時の入力パラメータをまとめる設定クラス
     */
    public static final class AuthParamsConfig {
        /** 認証エンドポイントURL */
        public String authEndpoint;
        /** prompt パラメータ */
        public String prompt;
        /** cocoa_param パラメータ */
        public String cocoaParam;
        /** redirect URI の完全上書き指定（未指定時はデフォルトURIを使用） */
        public String redirectUriOverride;
        /** scope パラメータ */
        public String scope;
        /** リプレイ攻撃防止用の nonce（未指定時は自動生成） */
        public String nonce;
        /** max_age パラメータ */
        public String maxAge;
        /** 環境識別子 ("release"/"test_k1"/"test_k3") */
        public String environment;
        /** redirect URI のホスト名prefix */
        public String hostPrefix;
        /** redirect URI のパス部分 */
        public String path;
        /** リクエストオブジェクトを使用するか */
        public boolean useRequestObject;
    }

    /** state パラメータ */
    public String state;
    /** client_id */
    public String clientId;
    /** code_verifier */
    public String codeVerifier;
    /** redirect_uri */
    public String redirectUri;
    public String authCode;

    /** 呼び出し元 Activity */
    Activity activity;
    /** 即時ログインURL生成に必要な設定一式 */
    AuthParamsConfig config;

    /**
     * 認証URL生成クラスを初期化する。
     * @param activity 呼び出し元 Activity
     * @param conf 即時ログインURL生成に必要な設定一式
     */
    OidcAuthParams(Activity activity, AuthParamsConfig conf) {
        // The config is held by reference, so changes made to it after construction are seen by
        // the next URL build.
        this.activity = activity;
        this.config = conf;
    }

	/* package */ OidcAuthParams() {
    }

    /**
     * SHA-256 ハッシュ値を Base64URL エンコードする。
     * '+'→'-', '/'→'_' に置換し、末尾の '=' を除去した形式となる。
     *
     * @param value 入力データ
     * @return Base64URL エンコード済み文字列
     */
    private static String computeCodeChallenge(String value) {
        // Returns null instead of throwing when the digest or charset is unavailable. The two URL
        // builders turn a null or empty result into SYSTEM_ERROR_00, and buildRequestObject turns
        // it into an empty string.
        String codeChallenge;
        try {
            MessageDigest digester = MessageDigest.getInstance("SHA-256");
            digester.update(value.getBytes("ISO_8859_1"));
            // The 32-byte SHA-256 digest encodes to 43 characters: 30 bytes give 40 characters and
            // the last 2 bytes give 3, with no '=' padding.
            byte[] hash = digester.digest();
            // UrlSafe（'-','_'）＋'='除去（NO_WRAP=2 | URL_SAFE=8 | NO_PADDING=1）
            codeChallenge = Base64.encodeToString(hash, (2 | 8 | 1));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.getMessage();
            codeChallenge = null;
        }
        return codeChallenge;
    }

    private static String generateCodeVerifier() {
        // 64 random bytes encode to 86 URL-safe characters (63 bytes give 84 and the last byte
        // gives 2), inside the 43 to 128 character range PKCE allows for a verifier.
        byte[] bytesVerifier = new byte[64];
        SecureRandom random = new SecureRandom();
        random.nextBytes(bytesVerifier);
        return Base64.encodeToString(bytesVerifier, (2 | 8 | 1));
    }

    /**
     * Base64 URL uses different characters for index 62 and 63.
     *
     * @return urlsafe_base64
     */
    private static String generateRandomToken() {
        // 128 random bytes encode to 171 characters (126 bytes give 168 and the last 2 give 3).
        // These tokens serve as state and, when none is configured, as nonce.
        byte[] bytes = new byte[128];
        SecureRandom random = new SecureRandom();
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, (2 | 8 | 1));
    }

    /**
     * Step2: 即時ログインURL生成
     *
     * @param clientId client_id値
     * @return {status, url}
     */
    final AuthUrlResult buildAuthUrl(String clientId) {
        // 動的パス構築用変数の決定
        String prompt;
        // Each parameter takes the config value when StringUtils.isNotEmpty accepts it and
        // otherwise a fixed default. fillOidcParam stores empty strings for unset options, which
        // therefore end up on these defaults.
        if (StringUtils.isNotEmpty(config.prompt)) {
            prompt = config.prompt;
        } else {
            prompt = "select_account";
        }
        String cocoa;
        if (StringUtils.isNotEmpty(config.cocoaParam)) {
            cocoa = config.cocoaParam;
        } else {
            cocoa = "atloginseqoff_true mquery=OFF";
        }
        String redirectUriEncoded;
        if (StringUtils.isNotEmpty(config.redirectUriOverride)) {
            redirectUriEncoded = config.redirectUriOverride;
        } else {
            // Without an override, the redirect URI is built by plain concatenation of hostPrefix
            // and path, so the caller must set both. It is not encoded on its own here; only the
            // whole string is encoded further down.
            redirectUriEncoded = "https://" + config.hostPrefix + "links.idp.example" +
                    "/net/lola/hny_rt_lola/" + config.path;
        }
        String scope;
        if (StringUtils.isNotEmpty(config.scope)) {
            scope = config.scope;
        } else {
            scope = "openid";
        }
        String maxAge;
        if (StringUtils.isNotEmpty(config.maxAge)) {
            maxAge = config.maxAge;
        } else {
            maxAge = "";
        }
        String state = generateRandomToken();
        if (!StringUtils.isNotEmpty(state)) {
            // Random生成失敗または未対応文字コードの場合
            return new AuthUrlResult(ErrorConstants.SYSTEM_ERROR_00, null);
        }
        String nonce;
        // A configured nonce is used exactly as given. Only when it is absent is a random one
        // generated, and an empty result ends the build.
        if (StringUtils.isNotEmpty(config.nonce)) {
            nonce = config.nonce;
        } else {
            nonce = generateRandomToken();
            if (!StringUtils.isNotEmpty(nonce)) {
                return new AuthUrlResult(ErrorConstants.SYSTEM_ERROR_00, null);
            }
        }

        // /****    認証URLに設定するcode_verifierとcode_challengeを発行    ****/
        // 事前にランダム文字列生成
        String codeVerifier = generateCodeVerifier();
        // An empty verifier or challenge, including the null from computeCodeChallenge, stops the
        // build with SYSTEM_ERROR_00 before any member has been changed.
        if (!StringUtils.isNotEmpty(codeVerifier)) {
            // Random生成失敗または未対応文字コードの場合
            return new AuthUrlResult(ErrorConstants.SYSTEM_ERROR_00, null);
        }
        // ランダム文字列をSHA-256とBase64URLで加工する
        String codeChallenge = computeCodeChallenge(codeVerifier);
        if (!StringUtils.isNotEmpty(codeChallenge)) {
            return new AuthUrlResult(ErrorConstants.SYSTEM_ERROR_00, null);
        }
        // 後々使用する変数をメンバ変数に保持
        this.state = state;
        this.codeVerifier = codeVerifier;
        // This stores the redirect URI unencoded, unlike buildRequestObjectAuthUrl, which stores
        // its percent-encoded form.
        this.redirectUri = redirectUriEncoded;
        String defaultUrl = config.authEndpoint;
        // authEndpoint must be non-null and non-empty, since substring on an empty string throws.
        // The last character picks the joiner: "x/a" becomes "x/a?", "x/a?k=1" becomes "x/a?k=1&",
        // and an endpoint already ending in '?' or '&' is kept as is.
        String lastChar = defaultUrl.substring(defaultUrl.length() - 1);
        String constructAuthUrl;
        if(lastChar.equals("?") || lastChar.equals("&")) {
            constructAuthUrl = defaultUrl;
        } else {
            if(defaultUrl.contains("?")) {
                constructAuthUrl = defaultUrl + "&";
            } else {
                constructAuthUrl = defaultUrl + "?";
            }
        }
        // The string starts with '&' because it follows the environment base URL, which already
        // carries a query. Values such as clientId, scope and prompt are inserted raw here and
        // escaped only as part of the whole string below.
        String appendParamUrl = "&response_type=code&client_id="
                + clientId + "&redirect_uri=" + redirectUriEncoded + "&scope=" + scope + "&state=" + state +
                "&prompt=" + prompt + "&code_challenge=" + codeChallenge + "&code_challenge_method=S256&nonce=" + nonce + "&cocoa_param=" + cocoa;
        if (StringUtils.isNotEmpty(maxAge)) {
            appendParamUrl = appendParamUrl + "&max_age=" + maxAge;
        }
        HashMap<String, String> map = OidcUrls.releaseAuthUrls;
        // The keys in releaseAuthUrls are release, test_k1 and test_k3. When lookup returns null
        // for config.environment, the build fails with SYSTEM_ERROR_00.
        Object baseUrl = StringUtils.lookup(config.environment, map);
        if (null == baseUrl) {
            return new AuthUrlResult(ErrorConstants.SYSTEM_ERROR_00, null);
        }
        try {
            // The base URL and every appended parameter are encoded as one value. This turns their
            // '&', '=', ':' and '?' into %26, %3D, %3A and %3F so they stay inside targeturl. The
            // default cocoa_param "atloginseqoff_true mquery=OFF", for example, becomes
            // "atloginseqoff_true+mquery%3DOFF".
            appendParamUrl = URLEncoder.encode(baseUrl + appendParamUrl, "UTF-8");
            appendParamUrl = constructAuthUrl + "targeturl=" + appendParamUrl;
        } catch (UnsupportedEncodingException e) {
            e.getMessage();
            return new AuthUrlResult(ErrorConstants.SYSTEM_ERROR_00, null);
        }
        return new AuthUrlResult(ErrorConstants.NO_ERROR, appendParamUrl);
    }

    /**
     * Step2-all: 即時ログインURL生成
     *
     * @param authType 認証タイプ
     * @param acceptId acceptId値
     * @return {status, url}
     */
    final AuthUrlResult buildRequestObjectAuthUrl(int authType, String acceptId) {
        // 動的パス構築用変数の決定
        String prompt;
        // Parameter defaults, random values and PKCE generation match buildAuthUrl. This builder
        // differs in the optional request object, per-parameter encoding, and using the
        // environment base URL directly, with no targeturl wrapping and no use of authEndpoint.
        if (StringUtils.isNotEmpty(config.prompt)) {
            prompt = config.prompt;
        } else {
            prompt = "select_account";
        }
        String cocoa;
        if (StringUtils.isNotEmpty(config.cocoaParam)) {
            cocoa = config.cocoaParam;
        } else {
            cocoa = "atloginseqoff_true mquery=OFF";
        }
        String redirectUriRaw;
        if (StringUtils.isNotEmpty(config.redirectUriOverride)) {
            redirectUriRaw = config.redirectUriOverride;
        } else {
            redirectUriRaw = "https://" + config.hostPrefix + "links.idp.example" +
                    "/net/lola/hny_rt_lola/" + config.path;
        }
        String scope;
        if (StringUtils.isNotEmpty(config.scope)) {
            scope = config.scope;
        } else {
            scope = "openid";
        }
        String maxAge;
        if (StringUtils.isNotEmpty(config.maxAge)) {
            maxAge = config.maxAge;
        } else {
            maxAge = "";
        }
        String state = generateRandomToken();
        if (!StringUtils.isNotEmpty(state)) {
            return new AuthUrlResult(ErrorConstants.SYSTEM_ERROR_00, null);
        }
        String nonce;
        if (StringUtils.isNotEmpty(config.nonce)) {
            nonce = config.nonce;
        } else {
            nonce = generateRandomToken();
            if (!StringUtils.isNotEmpty(nonce)) {
                return new AuthUrlResult(ErrorConstants.SYSTEM_ERROR_00, null);
            }
        }

        // /****    認証URLに設定するcode_verifierとcode_challengeを発行    ****/
        // 事前にランダム文字列生成
        String codeVerifier = generateCodeVerifier();
        if (!StringUtils.isNotEmpty(codeVerifier)) {
            return new AuthUrlResult(ErrorConstants.SYSTEM_ERROR_00, null);
        }
        // ランダム文字列をSHA-256とBase64URLで加工する
        String codeChallenge = computeCodeChallenge(codeVerifier);
        if (!StringUtils.isNotEmpty(codeChallenge)) {
            return new AuthUrlResult(ErrorConstants.SYSTEM_ERROR_00, null);
        }
        /** ********    リクエストオブジェクトを作成  開始    ******** */
        String requestObjectStr = "";
        // fillOidcParam sets useRequestObject to true in both of its branches. When it is set,
        // MdnService builds an object from the raw redirect URI, state and code_challenge for the
        // given authType.
        if (config.useRequestObject) {
            RequestObjectParam param =
                    new RequestObjectParam(redirectUriRaw, state, codeChallenge, "S256");

            MdnService.Result result =
                    MdnService.getInstance().createRequestObject(param, authType);

            // Only a REQUEST_OBJECT_ERROR status aborts, returning MdnService's own status. Any
            // other status continues, and the request parameter is added only if a non-empty
            // object came back.
            if (result.status.getCode() == ErrorConstants.REQUEST_OBJECT_ERROR.getCode()) {
                return new AuthUrlResult(result.status, null);
            }

            if (StringUtils.isNotEmpty(result.requestObject)) {
                requestObjectStr = result.requestObject;
            }
        }
        /** ********    リクエストオブジェクトを作成  終了    ******** */

        try {
            // 各パラメータをURICompornentにエンコードする
            String clientIdEnc = URLEncoder.encode(acceptId, "UTF-8");
            String promptEnc = URLEncoder.encode(prompt, "UTF-8");
            String redirectUriEnc = URLEncoder.encode(redirectUriRaw, "UTF-8");
            String scopeEnc = URLEncoder.encode(scope, "UTF-8");
            String cocoaEnc = URLEncoder.encode(cocoa, "UTF-8");
            if (StringUtils.isNotEmpty(maxAge)) {
                // This re-encodes from config.maxAge, which holds the same value, since maxAge is
                // non-empty only when it was copied from there.
                maxAge = URLEncoder.encode(config.maxAge, "UTF-8");
            }
            String nonceEnc = URLEncoder.encode(nonce, "UTF-8");

            // 後々使用する変数をメンバ変数に保持
            this.state = state;
            this.codeVerifier = codeVerifier;
            // The stored redirect URI is already percent-encoded, matching the encoded form that
            // validateAndEncodeParams stores for caller-supplied values.
            this.redirectUri = redirectUriEnc;

            HashMap<String, String> map = OidcUrls.releaseAuthUrls;
            Object baseUrl = StringUtils.lookup(config.environment, map);
            if (null == baseUrl) {
                return new AuthUrlResult(ErrorConstants.SYSTEM_ERROR_00, null);
            }
            // The base URL already contains a query, so the parameters can follow directly,
            // starting with '&'.
            String appendParamUrl = baseUrl +
                    "&response_type=code&client_id=" + clientIdEnc +
                    "&redirect_uri=" + redirectUriEnc +
                    "&scope=" + scopeEnc +
                    "&state=" + state +
                    "&prompt=" + promptEnc +
                    "&code_challenge=" + codeChallenge +
                    "&code_challenge_method=S256" +
                    "&nonce=" + nonceEnc +
                    "&cocoa_param=" + cocoaEnc;
            if (StringUtils.isNotEmpty(maxAge)) {
                appendParamUrl = appendParamUrl + "&max_age=" + maxAge;
            }
            if (StringUtils.isNotEmpty(requestObjectStr)) {
                // The request object is appended exactly as MdnService returned it, without
                // further encoding.
                appendParamUrl = appendParamUrl + "&request=" + requestObjectStr;
            }
            return new AuthUrlResult(ErrorConstants.NO_ERROR, appendParamUrl);
        } catch (UnsupportedEncodingException e) {
            e.getMessage();
            return new AuthUrlResult(ErrorConstants.SYSTEM_ERROR_00, null);
        }
    }

    /**
     * リクエストオブジェクト文字列を生成する。
     *
     * @return リクエストオブジェクト文字列（生成前の失敗時は空文字列）
     */
    final String buildRequestObject() {
        // /****    認証URLに設定するredirect_uriを発行    ****/
        String redirectUriRaw;
        // This generates its own state, verifier and challenge as the URL builders do, but keeps
        // none of them in the instance fields. They are discarded once the request object is made.
        if (StringUtils.isNotEmpty(config.redirectUriOverride)) {
            redirectUriRaw = config.redirectUriOverride;
        } else {
            redirectUriRaw = "https://" + config.hostPrefix + "links.idp.example" +
                    "/net/lola/hny_rt_lola/" + config.path;
        }

        // /****    認証URLに設定するstateを発行    ****/
        String state = generateRandomToken();
        if (!StringUtils.isNotEmpty(state)) {
            // Any generation failure here returns an empty string rather than an error code.
            return "";
        }

        // /****    認証URLに設定するcode_verifierとcode_challengeを発行    ****/
        // 事前にランダム文字列生成
        String codeVerifier = generateCodeVerifier();
        if (!StringUtils.isNotEmpty(codeVerifier)) {
            // Random生成失敗または未対応文字コードの場合
            return "";
        }
        // ランダム文字列をSHA-256とBase64URLで加工する
        String codeChallenge = computeCodeChallenge(codeVerifier);
        if (!StringUtils.isNotEmpty(codeChallenge)) {
            return "";
        }
        // ********    リクエストオブジェクトを作成  開始    ********

        RequestObjectParam param =
                new RequestObjectParam(redirectUriRaw, state, codeChallenge, "S256");
        // authType is fixed at 0 and the returned status is not inspected. The result's
        // requestObject is returned as it is.
        MdnService.Result result =
                MdnService.getInstance().createRequestObject(param, 0);

        return result.requestObject;
    }
}
