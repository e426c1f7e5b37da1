// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.lanretix.au_wellness

import com.lanretix.au_wellness.crashlytics.CrashReporter
import dev.flutter.pigeon.Pigeon
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Arity 3 matches the three parameters of invoke, the last of which must be the continuation. p2 must
 * be a Throwable or the cast throws.
 */
internal class OmronBloodPressuresErrorHandler(val result: Pigeon.Result<List<Pigeon.BloodPressure>>, continuation: Continuation<Any?>?) : SuspendLambda(3, continuation), Function3<Any?, Any?, Any?, Any?> {
    private lateinit var cause: Throwable

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val continuation = p3 as Continuation<Any?>
        return OmronBloodPressuresErrorHandler(result, continuation).apply {
            cause = p2 as Throwable
        }.invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        val e: Throwable = cause
        // Sends the error before recording it, so the caller is answered even if crash reporting
        // throws.
        this.result.error(e)
        CrashReporter.recordException(e)
        return Unit
    }
}
