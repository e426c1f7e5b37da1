// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.lanretix.au_wellness

import collections.ListUtils
import dev.flutter.pigeon.Pigeon
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Invoked with the emitted list and then the continuation, which matches arity 2.
 */
internal class OmronBloodPressuresSuccess(val result: Pigeon.Result<List<Pigeon.BloodPressure>>, continuation: Continuation<Any?>?) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    /**
     * Held untyped and cast only in invokeSuspend, so a value of the wrong type fails there and
     * not in create.
     */
    private var list: Any? = null

    /**
     * Each emission gets its own instance from create, so separate calls never share a list.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as OmronBloodPressuresSuccess).invokeSuspend(Result.success(Unit))
    }

    override fun create(`value`: Any?, continuation: Continuation<*>): Continuation<Unit> {
        val continuation = OmronBloodPressuresSuccess(result, continuation as Continuation<Any?>)
        continuation.list = value
        return continuation
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        // The cast checks only that the value is a List; element types are erased and are not
        // verified here.
        val list = list as List<Pigeon.BloodPressure>
        this.result.success(ListUtils.wrap(list))
        return Unit
    }
}
