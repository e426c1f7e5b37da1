/*
 * Checks whether a package offers a Custom Tabs connection service by asking the PackageManager to
 * resolve an intent for that action, restricted to the package.
 */
package com.ixsavel.android.customtabs.launcher

import android.content.Intent
import android.content.pm.PackageManager
import androidx.browser.customtabs.CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION

internal class HasCustomTabsService(private val pm: PackageManager) : (String) -> Boolean {
    override operator fun invoke(packageName: String): Boolean {
        val serviceIntent = Intent(ACTION_CUSTOM_TABS_CONNECTION)
            .setPackage(packageName)
        return pm.resolveService(serviceIntent, 0) != null
    }
}
