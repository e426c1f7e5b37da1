// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.lanretix.au_wellness

import com.lanretix.au_wellness.crashlytics.CrashReporter
import dev.flutter.pigeon.Pigeon
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Arity 3 matches the three parameters of invoke, the last being the continuation. Each call builds
 * its own instance, so concurrent failures never share a cause.
 */
internal class GetDailyWorkoutsErrorHandler(val result: Pigeon.Result<List<Pigeon.WorkoutRecord>>, continuation: Continuation<Any?>?) : SuspendLambda(3, continuation), Function3<Any?, Any?, Any?, Any?> {
    private lateinit var cause: Throwable

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val continuation = p3 as Continuation<Any?>
        return GetDailyWorkoutsErrorHandler(result, continuation).apply {
            cause = p2 as Throwable
        }.invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        val e: Throwable = cause
        // Answer the caller first, so an exception from recordException cannot leave the result
        // unanswered.
        this.result.error(e)
        CrashReporter.recordException(e)
        return Unit
    }
}
