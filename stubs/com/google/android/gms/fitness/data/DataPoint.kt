// Stand-in for Google Fit's DataPoint: values of a data source over a time interval (in
// nanoseconds, as Google Fit keeps it).
package com.google.android.gms.fitness.data

import java.util.concurrent.TimeUnit

class DataPoint private constructor(
    val dataSource: DataSource,
    private val values: Map<Field, Value>,
    private val startNanos: Long,
    private val endNanos: Long,
) {
    val dataType: DataType get() = dataSource.dataType

    /**
     * A field the point does not hold gives a zero Value in this stub, whereas Google Fit throws
     * IllegalArgumentException for a field not in the data type.
     */
    fun getValue(field: Field): Value = values[field] ?: Value(0)

    fun getTimestamp(unit: TimeUnit): Long = unit.convert(endNanos, TimeUnit.NANOSECONDS)

    fun getStartTime(unit: TimeUnit): Long = unit.convert(startNanos, TimeUnit.NANOSECONDS)

    fun getEndTime(unit: TimeUnit): Long = unit.convert(endNanos, TimeUnit.NANOSECONDS)

    val originalDataSource: DataSource get() = dataSource

    class Builder internal constructor(private val dataSource: DataSource) {
        private val values = LinkedHashMap<Field, Value>()
        private var start = 0L
        private var end = 0L

        fun setField(field: Field, value: Float) = apply { values[field] = Value(value) }

        fun setField(field: Field, value: Int) = apply { values[field] = Value(value) }

        fun setTimeInterval(start: Long, end: Long, unit: TimeUnit) = apply {
            this.start = unit.toNanos(start)
            this.end = unit.toNanos(end)
        }

        fun setTimestamp(timestamp: Long, unit: TimeUnit) = setTimeInterval(timestamp, timestamp, unit)

        fun build() = DataPoint(dataSource, values, start, end)
    }

    companion object {
        @JvmStatic
        fun builder(dataSource: DataSource) = Builder(dataSource)
    }
}
