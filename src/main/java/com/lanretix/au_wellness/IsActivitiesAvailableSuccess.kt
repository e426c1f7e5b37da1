// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.lanretix.au_wellness

import dev.flutter.pigeon.Pigeon
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Used as a two-argument suspend function: the first argument is the availability flag and the
 * second is the continuation, which matches arity 2.
 */
internal class IsActivitiesAvailableSuccess(val result: Pigeon.Result<Boolean>, continuation: Continuation<Any?>?) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    private var available: Boolean = false

    /**
     * Runs a fresh copy built by create, not this instance, and resumes it at once with a
     * successful Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as IsActivitiesAvailableSuccess).invokeSuspend(Result.success(Unit))
    }

    override fun create(`value`: Any?, continuation: Continuation<*>): Continuation<Unit> {
        val continuation = IsActivitiesAvailableSuccess(result, continuation as Continuation<Any?>)
        // A non-Boolean value makes this cast throw before anything reaches the result.
        continuation.available = value as Boolean
        return continuation
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        val available = available
        this.result.success(available)
        return Unit
    }
}
