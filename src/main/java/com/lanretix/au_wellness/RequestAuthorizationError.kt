/*
 * On an authorization failure, sends the error back through the Pigeon result first, then records
 * it with the crash reporter.
 */
package com.lanretix.au_wellness

import dev.flutter.pigeon.Pigeon
import com.lanretix.au_wellness.crashlytics.CrashReporter
import kotlinx.coroutines.flow.FlowCollector

class RequestAuthorizationError(private val result: Pigeon.Result<Boolean>) {
    suspend operator fun invoke(collector: FlowCollector<*>, error: Throwable) {
        result.error(error)
        CrashReporter.recordException(error)
    }
}
