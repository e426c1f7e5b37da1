/*
 * Builds a new read-only set of fixed package names on every call, for membership tests.
 */
package com.ixsavel.android.customtabs.launcher

internal object ChromePackages {
    /**
     * Chrome's own packages: stable, beta, dev, canary and the local build.
     */
    fun names() = setOf(
        "com.android.chrome",
        "com.chrome.beta",
        "com.chrome.dev",
        "com.chrome.canary",
        "com.google.android.apps.chrome",
    )
}
