/*
 * Wraps the PackageManager queries and the Custom Tabs launch for the Chrome package. Two checks
 * report whether Chrome's Custom Tabs service resolves and whether the Chrome package is enabled.
 * The launcher opens a URL in Chrome and reports failure as false instead of throwing. Each
 * API-level split uses the flags-object overload on Android 13 and later and the int overload
 * before that.
 */
package com.lanretix.android.lola.client.oidc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

/**
 * CustomTabsLauncher クラスは、Chrome Custom Tabs の起動および状態判定を管理します。
 */
public final class CustomTabsLauncher {
    /**
     * Chrome Custom Tabs サービスがデバイスに存在するかどうかをチェックし、
     * オンデバイスなら true、未インストールなら false を返します。
     * @param context アプリケーションコンテキスト
     * @return Chrome Custom Tabs サービスの有無
     */
    static boolean hasCustomTabsService(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean available = false;

        // The intent names the Custom Tabs service action and restricts resolution to the Chrome
        // package, so another browser's service does not count as available.
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
        serviceIntent.setPackage("com.android.chrome");

        // Both branches run the same query with no flags; only the overload differs by platform
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // TIRAMISU(Android13)以降で動作する処理
            ResolveInfo resolveInfo = pm.resolveService(
                    serviceIntent, PackageManager.ResolveInfoFlags.of(0L));
            if (resolveInfo != null) {
                available = true;
            }
        } else {
            // TIRAMISU(Android13)より前で動作する処理
            @SuppressWarnings("deprecation")
            ResolveInfo resolveInfo = pm.resolveService(serviceIntent, 0);
            if (resolveInfo != null) {
                available = true;
            }
        }
        return available;
    }

    /**
     * 指定パッケージ（com.android.chrome）の有効化状態を取得します。
     */
    static boolean isChromeEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appInfo = pm.getApplicationInfo("com.android.chrome",
                        PackageManager.ApplicationInfoFlags.of(0L));
            } else {
                @SuppressWarnings("deprecation")
                ApplicationInfo legacy = pm.getApplicationInfo("com.android.chrome", 0);
                appInfo = legacy;
            }
            // A Chrome package that is installed but disabled yields false here even though the
            // package exists.
            return appInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            // A device without Chrome lands here, and the method reports false instead of
            // propagating the exception.
            e.getMessage();
            return false;
        }
    }

    /**
     * Chrome Custom Tabs を指定 URL で起動します。
     * @param targetUri 起動先 URI
     * @param activity 起動元 Activity
     * @param customTabsIntentBuilder 任意の Builder（null なら新規生成）
     */
    static boolean launchChromeCustomTab(String targetUri,
                                         Activity activity,
                                         CustomTabsIntent.Builder customTabsIntentBuilder) {
        Intent intent;
        boolean result = false;
        try {
            // A null builder is replaced by a default one, so the tab then opens with no session
            // attached and gets no navigation callbacks.
            if (customTabsIntentBuilder == null) customTabsIntentBuilder = new CustomTabsIntent.Builder();
            CustomTabsIntent customTabsIntent = customTabsIntentBuilder.build();
            intent = customTabsIntent.intent;
            try {
                // Because the intent is pinned to Chrome, a Chrome that cannot handle it makes
                // startActivity throw ActivityNotFoundException instead of falling back to another
                // browser.
                intent.setPackage("com.android.chrome");
                intent.setData(Uri.parse(targetUri));
                ContextCompat.startActivity(activity, intent, customTabsIntent.startAnimationBundle);
                // The result becomes true only when startActivity returns normally. An
                // ActivityNotFoundException or NullPointerException in either try block leaves it
                // false.
                result = true;
            }catch (ActivityNotFoundException | NullPointerException e) {
            }
        } catch (ActivityNotFoundException | NullPointerException e2) {
        }
        return result;
    }
}
