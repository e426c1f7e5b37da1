// Stand-in for Google Fit's DataSet: data points of one data source.
package com.google.android.gms.fitness.data

class DataSet private constructor(val dataSource: DataSource, val dataPoints: List<DataPoint>) {
    class Builder internal constructor(private val dataSource: DataSource) {
        private val points = ArrayList<DataPoint>()

        /**
         * Takes any point, whereas Google Fit refuses one from another data source.
         */
        fun add(dataPoint: DataPoint) = apply { points += dataPoint }

        fun build() = DataSet(dataSource, points.toList())
    }

    companion object {
        @JvmStatic
        fun builder(dataSource: DataSource) = Builder(dataSource)

        internal fun of(dataSource: DataSource, points: List<DataPoint>) = DataSet(dataSource, points)
    }
}
