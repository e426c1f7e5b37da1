// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.lanretix.au_wellness

import com.lanretix.au_wellness.crashlytics.CrashReporter
import dev.flutter.pigeon.Pigeon
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Invoked with an ignored first argument, then the failure, then the continuation, which matches
 * arity 3.
 */
internal class OmronBodyFatPercentagesErrorHandler(val result: Pigeon.Result<List<Pigeon.BodyFat>>, continuation: Continuation<Any?>?) : SuspendLambda(3, continuation), Function3<Any?, Any?, Any?, Any?> {
    private lateinit var cause: Throwable

    /**
     * Builds a new handler for each failure, so each report carries its own cause; a non-Throwable
     * second argument makes the cast throw.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val continuation = p3 as Continuation<Any?>
        return OmronBodyFatPercentagesErrorHandler(result, continuation).apply {
            cause = p2 as Throwable
        }.invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        val e: Throwable = cause
        // Reports to the caller first, then records the same Throwable with CrashReporter.
        this.result.error(e)
        CrashReporter.recordException(e)
        return Unit
    }
}
