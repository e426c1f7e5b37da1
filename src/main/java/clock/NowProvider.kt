/*
 * A single-method fun interface, so a lambda can supply the current time.
 */
package clock

import java.time.OffsetDateTime

/** Gives the current time. */
fun interface NowProvider {
    fun current(): OffsetDateTime
}
