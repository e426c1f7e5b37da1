/*
 * Hands any throwable to CrashReporter.recordException; it is not rethrown here.
 */
package com.lanretix.au_wellness

import com.lanretix.au_wellness.crashlytics.CrashReporter

internal object StartRecordingErrorReporter {
    fun report(e: Throwable) {
        CrashReporter.recordException(e)
    }
}
