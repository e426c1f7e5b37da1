/*
 * Reads the package name of the activity matched by a ResolveInfo.
 */
package com.ixsavel.android.customtabs.launcher

import android.content.pm.ResolveInfo

internal object PackageNameOf : (ResolveInfo) -> String? {
    override operator fun invoke(info: ResolveInfo): String = info.activityInfo.packageName
}
