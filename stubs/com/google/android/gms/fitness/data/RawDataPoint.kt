// Stand-in for Google Fit's raw data point: times in nanoseconds, values and data source indexes.
package com.google.android.gms.fitness.data

class RawDataPoint(
    val timestampNanos: Long,
    val startTimeNanos: Long,
    val values: Array<a_2>?,
    val dataSourceIndex: Int,
    val originalDataSourceIndex: Int,
    val rawTimestamp: Long,
)
