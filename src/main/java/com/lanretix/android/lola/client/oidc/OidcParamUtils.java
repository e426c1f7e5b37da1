/*
 * Bridges the public OIDC parameter objects into the state used by OidcManager and OidcAuthParams.
 * fillOidcParam copies optional authentication options into an AuthParamsConfig and uses empty
 * strings for missing ones, so the URL builders fall back to their defaults.
 * validateAndEncodeParams checks the three token-exchange values, taking them either from the
 * manager's current OidcAuthParams or from the caller. Caller values are stored percent-encoded in
 * the instance returned by initOidcParam.
 */
package com.lanretix.android.lola.client.oidc;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import api.OidcParams;
import lola.error.ErrorConstants;
import lola.error.StorageError;
import util.StringUtils;

/**
 * OIDC パラメータユーティリティクラス。
 * 認証パラメータの設定やトークンリクエストの入力バリデーションを担う。
 */
public final class OidcParamUtils {

    /**
     * 指定のOIDCパラメータを AuthParamsConfig にコピーする。
     */
    public static void fillOidcParam(
            OidcParams.AuthenticationParam param, OidcAuthParams.AuthParamsConfig conf) {
        // A null param clears every option. Endpoint, environment, host prefix and path are left
        // untouched in both branches, and useRequestObject is set to true either way.
        if (null == param) {
            conf.prompt = "";
            conf.cocoaParam = "";
            conf.scope = "";
            conf.redirectUriOverride = "";
            conf.nonce = "";
            conf.maxAge = "";
            conf.useRequestObject = true;
        } else {
            conf.prompt = (StringUtils.isNotEmpty(param.prompt) ? param.prompt : "");
            // A supplied cocoaParam is prefixed with the default flags, so "x" becomes
            // "atloginseqoff_true mquery=OFF x".
            conf.cocoaParam = (StringUtils.isNotEmpty(param.cocoaParam) ? "atloginseqoff_true mquery=OFF " + param.cocoaParam : "");
            conf.scope = (StringUtils.isNotEmpty(param.scope) ? param.scope : "");
            conf.redirectUriOverride = (StringUtils.isNotEmpty(param.redirectUri) ? param.redirectUri : "");
            conf.nonce = (StringUtils.isNotEmpty(param.nonce) ? param.nonce : "");
            conf.maxAge = (StringUtils.isNotEmpty(param.maxAge) ? param.maxAge : "");
            conf.useRequestObject = true;
        }
    }

    /**
     * トークンリクエスト用の入力値をバリデーションし、URIエンコードして設定する。
     */
    public static StorageError validateAndEncodeParams(OidcParams.TokenParam tokenParam) {
        OidcAuthParams param = OidcManager.getInstance().getOidcParam();
        StorageError result = ErrorConstants.NONE_STORAGE;

        // With no tokenParam, clientId, codeVerifier and redirectUri must already be present on
        // the manager's current OidcAuthParams. The values are accepted as stored, without
        // re-encoding.
        if (null == tokenParam) {
            // デフォルト値を採用する場合のValidation
            if (null != param && StringUtils.isNotEmpty(param.clientId) && StringUtils.isNotEmpty(param.codeVerifier)
                    && StringUtils.isNotEmpty(param.redirectUri)) {
                return result;
            }
            result = ErrorConstants.STORAGE_CODE_4; // パラメータエラー
        } else {
            // パラメータを設定する場合のValidation
            if (!StringUtils.isNotEmpty(tokenParam.clientId) || !StringUtils.isNotEmpty(tokenParam.codeVerifier) ||
                    !StringUtils.isNotEmpty(tokenParam.redirectUri)) {
                return ErrorConstants.STORAGE_NONE_CODE_1; // 必須パラメータエラー
            } else {
                // パラメータ設定
                param = OidcManager.getInstance().initOidcParam();

                // URIエンコード
                try {
                    param.clientId = URLEncoder.encode(tokenParam.clientId, "UTF-8");
                    param.codeVerifier = URLEncoder.encode(tokenParam.codeVerifier, "UTF-8");
                    param.redirectUri = URLEncoder.encode(tokenParam.redirectUri, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.getMessage();
                    // An encoding failure returns STORAGE_CODE_3, and any field assigned before it
                    // keeps its encoded value.
                    result = ErrorConstants.STORAGE_CODE_3; // 想定外エラー
                }
            }
        }
        return result;
    }
}
