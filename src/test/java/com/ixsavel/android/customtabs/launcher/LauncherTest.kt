/*
 * Checks two small function objects used to pick a browser for Custom Tabs. The first, built with
 * a package manager and invoked with a package name, tells whether that package has a service
 * matching the Custom Tabs connection action. The second reads the package name from a resolved
 * activity. The fixtures are registered in Robolectric's shadow package manager.
 */
package com.ixsavel.android.customtabs.launcher

import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import androidx.browser.customtabs.CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Test
    fun onlyAPackageWithACustomTabsServiceHasOne() {
        val pm = RuntimeEnvironment.getApplication().packageManager
        val service = ComponentName("org.browser", "org.browser.TabsService")
        // org.browser gets a service with the Custom Tabs connection filter, while org.other gets
        // a service with no filter at all, which must not count.
        Shadow.extract<ShadowPackageManager>(pm).addServiceIfNotPresent(service)
        Shadow.extract<ShadowPackageManager>(pm).addIntentFilterForService(service, IntentFilter(ACTION_CUSTOM_TABS_CONNECTION))
        Shadow.extract<ShadowPackageManager>(pm).addServiceIfNotPresent(ComponentName("org.other", "org.other.Plain"))
        // Only the package whose service carries the filter answers true.
        assertTrue(HasCustomTabsService(pm)("org.browser"))
        assertFalse(HasCustomTabsService(pm)("org.other"))
    }

    @Test
    fun packageNameIsTheResolvedActivitys() {
        // Only activityInfo.packageName is set, so the name must come from the activity info.
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.browser" } }
        assertEquals("org.browser", PackageNameOf(info))
    }
}
