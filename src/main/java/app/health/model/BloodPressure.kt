/*
 * Holds one systolic and diastolic reading at measureDate, with an id that defaults to null.
 */
package app.health.model

import java.time.OffsetDateTime

data class BloodPressure(
    val bloodPressureId: String? = null,
    override val measureDate: OffsetDateTime,
    val dataSource: String,
    val systolic: Double,
    val diastolic: Double,
): MeasureRecord
