/*
 * True when the package name is not in ChromePackages.names().
 */
package com.ixsavel.android.customtabs.launcher

internal object NotChromeCustomTabsPackage : (String) -> Boolean {
    override operator fun invoke(packageName: String) =
        packageName !in ChromePackages.names()
}
