// Stand-in for Google Fit's raw bucket: a time span with its session, activity and data sets.
package com.google.android.gms.fitness.data

import app.fitness.parcel.FitSession

class RawBucket(
    val startTime: Long,
    val endTime: Long,
    val session: FitSession?,
    val activity: Int,
    val dataSets: List<RawDataSet>?,
    val bucketType: Int,
)
