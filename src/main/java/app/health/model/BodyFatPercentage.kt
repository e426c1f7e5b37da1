/*
 * Holds one body fat percentage value at measureDate from a dataSource, with an id that defaults
 * to null.
 */
package app.health.model

import java.time.OffsetDateTime

data class BodyFatPercentage(
    val bodyFatPercentageId: String? = null,
    override val measureDate: OffsetDateTime,
    val dataSource: String,
    val bodyFatPercentage: Double,
): MeasureRecord
