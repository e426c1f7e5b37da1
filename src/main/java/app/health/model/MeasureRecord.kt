/*
 * Any timestamped record exposes its time as one offset date-time property.
 */
package app.health.model

import java.time.OffsetDateTime

/** A reading taken at one time. */
interface MeasureRecord {
    val measureDate: OffsetDateTime
}
