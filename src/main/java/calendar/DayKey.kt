/*
 * dayOf truncates a time to midnight in its own offset, so 13:45+09:00 becomes 00:00+09:00;
 * toEpochMillis then gives that instant.
 */
package calendar

import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit

/** A day, held as its first instant in the offset of the time it was made from. */
data class DayKey(val time: OffsetDateTime) {
    fun toEpochMillis(): Long = time.toInstant().toEpochMilli()

    companion object {
        fun dayOf(time: OffsetDateTime): DayKey = DayKey(time.truncatedTo(ChronoUnit.DAYS))
    }
}
