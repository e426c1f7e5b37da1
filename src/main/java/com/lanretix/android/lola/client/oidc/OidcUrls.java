/*
 * Holds per-environment URLs in two static maps keyed by release, test_k1 and test_k3, filled once
 * in the static initializer. OidcAuthParams reads the authorization base from releaseAuthUrls.
 * Each of those values already ends in a query parameter, so further parameters are appended
 * starting with '&'.
 */
package com.lanretix.android.lola.client.oidc;

import java.util.HashMap;

/* package */ final class OidcUrls {

    /**
     * 環境ごとの認証URL定義
     */
    static final HashMap<String, String> releaseAuthUrls = new HashMap<>();

    /**
     * 環境ごとの最新バージョン情報URL定義
     */
    static final HashMap<String, String> latestVersionUrls;

    static {
        // 認証URL定義
        releaseAuthUrls.put("release",
                "https://auth.idp.example/net/id/hny_oidc_rt_net/cca?ID=OIDCAcpt");
        releaseAuthUrls.put("test_k1",
                "https://test.auth.idp.example/net/id/hny_oidc_rt_net/cca?ID=OIDCAcpt");
        releaseAuthUrls.put("test_k3",
                "https://test.auth.idp.example/net/id/k3_hny_oidc_rt_net/cca?ID=OIDCAcpt");

        // 最新バージョン情報URL定義
        latestVersionUrls = new HashMap<>();
        latestVersionUrls.put("release",
                "https://assets.idp.example/res/LOLa/resources/Android/latest_version.json");
        latestVersionUrls.put("test_k1",
                "https://test.assets.idp.example/res/LOLa/resources/Android/latest_version.json");
        latestVersionUrls.put("test_k3",
                "https://test.assets.idp.example/res/LOLa/resources/Android/latest_version.json");
    }
}
