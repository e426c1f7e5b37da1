// Stand-in for Google Fit's DataReadRequest: data types over a time range.
package com.google.android.gms.fitness.request

import com.google.android.gms.fitness.data.DataType
import java.util.concurrent.TimeUnit

class DataReadRequest private constructor(val dataTypes: List<DataType>, val startNanos: Long, val endNanos: Long) {
    class Builder {
        private val types = ArrayList<DataType>()
        private var start = 0L
        private var end = 0L

        fun read(dataType: DataType) = apply { types += dataType }

        fun setTimeRange(start: Long, end: Long, unit: TimeUnit) = apply {
            this.start = unit.toNanos(start)
            this.end = unit.toNanos(end)
        }

        /**
         * No data type is required here, while Google Fit's build throws when none was added.
         */
        fun build(): DataReadRequest {
            require(start in 1..end) { "Invalid time range" }
            return DataReadRequest(types.toList(), start, end)
        }
    }
}
