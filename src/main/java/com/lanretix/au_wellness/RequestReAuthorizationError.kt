package com.lanretix.au_wellness

import com.lanretix.au_wellness.crashlytics.CrashReporter
import kotlinx.coroutines.flow.FlowCollector

/**
 * No Pigeon result is answered here; the rethrown error is the only signal.
 */
class RequestReAuthorizationError {
    // Reports the failure, then lets it propagate to the caller.
    suspend operator fun invoke(collector: FlowCollector<*>, error: Throwable) {
        CrashReporter.recordException(error)
        throw error
    }
}
