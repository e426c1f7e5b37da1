/*
 * Answers the body fat list result with the throwable as its error, before recording it.
 */
package com.lanretix.au_wellness

import com.lanretix.au_wellness.crashlytics.CrashReporter
import dev.flutter.pigeon.Pigeon

/**
 * エラー時の処理
 */
internal suspend fun dailyBodyFatPercentageError(result: Pigeon.Result<List<Pigeon.BodyFat>>, e: Throwable) {
    result.error(e)
    CrashReporter.recordException(e)
}
