// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.lanretix.au_wellness

import com.lanretix.au_wellness.crashlytics.CrashReporter
import dev.flutter.pigeon.Pigeon
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Invoked with an ignored first argument, then the Throwable, then the continuation; arity 3
 * matches those three parameters.
 */
internal class NotifyHeightChangedErrorHandler(val result: Pigeon.VoidResult, continuation: Continuation<Any?>?) : SuspendLambda(3, continuation), Function3<Any?, Any?, Any?, Any?> {
    /**
     * Set only by invoke on the fresh copy, so running invokeSuspend on an instance without it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var cause: Throwable

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val continuation = p3 as Continuation<Any?>
        return NotifyHeightChangedErrorHandler(result, continuation).apply {
            cause = p2 as Throwable
        }.invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        val e: Throwable = cause
        // The failure reaches the caller's VoidResult before it is passed to CrashReporter.
        this.result.error(e)
        CrashReporter.recordException(e)
        return Unit
    }
}
