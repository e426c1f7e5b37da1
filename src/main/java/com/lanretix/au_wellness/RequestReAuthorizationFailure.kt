/*
 * On a re-authorization failure, returns the error through the void Pigeon result, then records it
 * with the crash reporter.
 */
package com.lanretix.au_wellness

import dev.flutter.pigeon.Pigeon
import com.lanretix.au_wellness.crashlytics.CrashReporter
import kotlinx.coroutines.flow.FlowCollector

class RequestReAuthorizationFailure(private val result: Pigeon.VoidResult) {
    suspend operator fun invoke(collector: FlowCollector<*>, error: Throwable) {
        result.error(error)
        CrashReporter.recordException(error)
    }
}
