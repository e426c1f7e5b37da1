// SuspendLambda is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.lanretix.au_wellness

import dev.flutter.pigeon.Pigeon
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Used as a two-argument suspend function whose emitted value is ignored, so only completion
 * matters.
 */
internal class NotifyHeightChangedSuccess(val result: Pigeon.VoidResult, continuation: Continuation<Any?>?) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Runs a fresh instance from create, resumed with success(Unit), rather than this one.
        return (create(p1, p2 as Continuation<*>) as NotifyHeightChangedSuccess).invokeSuspend(Result.success(Unit))
    }

    override fun create(`value`: Any?, continuation: Continuation<*>): Continuation<Unit> {
        // The value is dropped, and only the result and the continuation are carried over.
        return NotifyHeightChangedSuccess(result, continuation as Continuation<Any?>)
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        this.result.success()
        return Unit
    }
}
