// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.lanretix.au_wellness

import collections.ListUtils
import dev.flutter.pigeon.Pigeon
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Arity 2 matches the two parameters of invoke: the emitted value and the continuation.
 */
internal class OmronBodyMassesSuccess(val result: Pigeon.Result<List<Pigeon.BodyMass>>, continuation: Continuation<Any?>?) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    /**
     * Stays null until create fills it on a fresh copy; invoke never reads this instance's own
     * list.
     */
    private var list: Any? = null

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Resumes the copy with success(Unit), so throwOnFailure in invokeSuspend passes and the
        // list is delivered within this same call.
        return (create(p1, p2 as Continuation<*>) as OmronBodyMassesSuccess).invokeSuspend(Result.success(Unit))
    }

    override fun create(`value`: Any?, continuation: Continuation<*>): Continuation<Unit> {
        val continuation = OmronBodyMassesSuccess(result, continuation as Continuation<Any?>)
        continuation.list = value
        return continuation
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        // A null or non-List value throws here, and the elements are not checked because generic
        // types are erased.
        val list = list as List<Pigeon.BodyMass>
        this.result.success(ListUtils.wrap(list))
        // Returning Unit marks the body as finished rather than suspended.
        return Unit
    }
}
