// Stand-in for Google Fit's DataSource: which app and stream a data point came from.
package com.google.android.gms.fitness.data

import android.content.Context

class DataSource private constructor(
    val dataType: DataType,
    val appPackageName: String?,
    val type: Int,
    val streamName: String,
) {
    class Builder {
        private var dataType: DataType? = null
        private var appPackageName: String? = null
        /**
         * Defaults to raw, whereas Google Fit's builder has no default and refuses a build without
         * a type.
         */
        private var type = TYPE_RAW
        private var streamName = ""

        fun setDataType(dataType: DataType) = apply { this.dataType = dataType }

        fun setAppPackageName(context: Context) = apply { appPackageName = context.packageName }

        fun setAppPackageName(packageName: String) = apply { appPackageName = packageName }

        fun setType(type: Int) = apply { this.type = type }

        fun setStreamName(streamName: String) = apply { this.streamName = streamName }

        fun build() = DataSource(checkNotNull(dataType) { "Must set data type" }, appPackageName, type, streamName)
    }

    companion object {
        const val TYPE_RAW = 0
        const val TYPE_DERIVED = 1
    }
}
