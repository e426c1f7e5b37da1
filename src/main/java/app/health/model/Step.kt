/*
 * Holds an Int step count at measureDate as a MeasureRecord.
 */
package app.health.model

import java.time.OffsetDateTime

data class Step(
    override val measureDate: OffsetDateTime,
    val step: Int,
): MeasureRecord
