/*
 * Holds a sleep session's id and its start and end times; dataSource may be null.
 */
package app.health.model

import java.time.OffsetDateTime

data class PrivateSleepSession(
    val id: String,
    val dataSource: String?,
    val startTime: OffsetDateTime,
    val endTime: OffsetDateTime,
)
