// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.lanretix.au_wellness

import collections.ListUtils
import dev.flutter.pigeon.Pigeon
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Invoked with the emitted list and then the continuation, which is why the arity is 2.
 */
internal class OmronBodyFatPercentagesSuccess(val result: Pigeon.Result<List<Pigeon.BodyFat>>, continuation: Continuation<Any?>?) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    private var list: Any? = null

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as OmronBodyFatPercentagesSuccess).invokeSuspend(Result.success(Unit))
    }

    /**
     * Copies the result channel into a new instance and stores the value unchecked; invoke resumes
     * that copy immediately.
     */
    override fun create(`value`: Any?, continuation: Continuation<*>): Continuation<Unit> {
        val continuation = OmronBodyFatPercentagesSuccess(result, continuation as Continuation<Any?>)
        continuation.list = value
        return continuation
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        // Element types are erased, so this cast only proves that the value is a non-null List.
        val list = list as List<Pigeon.BodyFat>
        // The list goes through ListUtils.wrap before it reaches the caller.
        this.result.success(ListUtils.wrap(list))
        return Unit
    }
}
