/*
 * Logs a throwable locally and then reports it to Firebase Crashlytics as non-fatal. @JvmStatic
 * exposes it to Java callers as a static method.
 */
package com.lanretix.au_wellness.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.Logger

object CrashReporter {
    @JvmStatic
    fun recordException(throwable: Throwable) {
        Logger.error(throwable)
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }
}
