/*
 * zone gives the offset in force at the moment of the call, so successive calls can differ.
 */
package timezone

import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset

/** The device's time zone. */
object TimeZones {
    fun current(): ZoneId = ZoneId.systemDefault()

    /** The device zone's offset now. */
    fun zone(): ZoneOffset = current().rules.getOffset(Instant.now())
}
