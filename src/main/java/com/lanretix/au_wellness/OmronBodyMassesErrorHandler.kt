// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.lanretix.au_wellness

import com.lanretix.au_wellness.crashlytics.CrashReporter
import dev.flutter.pigeon.Pigeon
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Expects an ignored first argument, a Throwable second and the continuation third, which matches
 * arity 3.
 */
internal class OmronBodyMassesErrorHandler(val result: Pigeon.Result<List<Pigeon.BodyMass>>, continuation: Continuation<Any?>?) : SuspendLambda(3, continuation), Function3<Any?, Any?, Any?, Any?> {
    /**
     * Assigned in invoke before invokeSuspend runs; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cause: Throwable

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // A fresh handler for each failure keeps concurrent failures from sharing one cause.
        val continuation = p3 as Continuation<Any?>
        return OmronBodyMassesErrorHandler(result, continuation).apply {
            cause = p2 as Throwable
        }.invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        val e: Throwable = cause
        // The error goes to the caller before CrashReporter records it.
        this.result.error(e)
        CrashReporter.recordException(e)
        return Unit
    }
}
