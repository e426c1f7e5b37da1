/*
 * Scales a record's measurement by ten to its exponent; measurement 5 with exponent 2 gives 500.0.
 */
package measurement

import cylenix.VitalRecord
import kotlin.math.pow

object VitalMeasurements {
    /** The record's value: its measurement times ten to its exponent. */
    fun measurementOf(record: VitalRecord): Double? =
        record.measurement * 10.0.pow(record.exponent)
}
