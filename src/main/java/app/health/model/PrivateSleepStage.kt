/*
 * Holds one sleep stage's time span and Int stage code; dataSource may be null.
 */
package app.health.model

import java.time.OffsetDateTime

data class PrivateSleepStage(
    val dataSource: String?,
    val startTime: OffsetDateTime,
    val endTime: OffsetDateTime,
    val sleepStage: Int
)
