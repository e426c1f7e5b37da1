// Stand-in for the Kotlin standard library's Result check under the name the code uses: a failed
// result passed to a resumed coroutine is thrown.
package aggregates

object ActivityAggregates {
    fun throwOnFailure(result: Result<Any?>) = result.getOrThrow()
}
