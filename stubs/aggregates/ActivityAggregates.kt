// Stand-in for the Kotlin standard library's Result check under the name the code uses: a failed
// result passed to a resumed coroutine is thrown.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package aggregates

import kotlin.throwOnFailure

object ActivityAggregates {
    fun throwOnFailure(result: Any?) = result.throwOnFailure()
}
