// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.lanretix.au_wellness

import dev.flutter.pigeon.Pigeon
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Invoked with the authorization flag and then the continuation; arity 2 matches those two
 * parameters.
 */
internal class IsAuthorizedSuccess(val result: Pigeon.Result<Boolean>, continuation: Continuation<Any?>?) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    private var authorized: Boolean = false

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Each call builds its own instance through create, so concurrent emissions never share
        // the stored flag, and resumes it with success(Unit) so throwOnFailure passes.
        return (create(p1, p2 as Continuation<*>) as IsAuthorizedSuccess).invokeSuspend(Result.success(Unit))
    }

    override fun create(`value`: Any?, continuation: Continuation<*>): Continuation<Unit> {
        val continuation = IsAuthorizedSuccess(result, continuation as Continuation<Any?>)
        continuation.authorized = value as Boolean
        return continuation
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Only a failed resume would throw here, and invoke passes a success.
        result.throwOnFailure()
        val authorized = authorized
        this.result.success(authorized)
        return Unit
    }
}
