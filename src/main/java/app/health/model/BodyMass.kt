/*
 * Holds one weight value at measureDate, with an id that defaults to null.
 */
package app.health.model

import java.time.OffsetDateTime

data class BodyMass(
    val bodyMassId: String? = null,
    override val measureDate: OffsetDateTime,
    val dataSource: String,
    val weight: Double,
): MeasureRecord
