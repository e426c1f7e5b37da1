/*
 * Passes a save failure back to the caller first, then records it with the crash reporter.
 */
package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.crashlytics.CrashReporter
import dev.flutter.pigeon.Pigeon

internal suspend fun saveWorkoutDataErrorHandler(result: Pigeon.ResultCallback, error: Throwable) {
    result.onError(error)
    CrashReporter.recordException(error)
}
