/*
 * Holds a Float calorie count at measureDate, with no id or dataSource.
 */
package app.health.model

import java.time.OffsetDateTime

data class Calories(
    override val measureDate: OffsetDateTime,
    val calories: Float,
): MeasureRecord
