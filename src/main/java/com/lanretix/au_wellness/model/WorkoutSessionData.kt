/*
 * Snapshot of a running workout, holding its start time, current time and recorded activities;
 * totals and elapsed time are computed on each read.
 */
package com.lanretix.au_wellness.model

import stats.totalCalories
import stats.totalDistance
import java.io.Serializable
import java.time.Duration
import java.time.OffsetDateTime

data class WorkoutSessionData(
    val startTime: OffsetDateTime? = null,
    val currentTime: OffsetDateTime? = null,
    val activities: List<PrivateActivity> = emptyList(),
) : Serializable {
    companion object {
        private const val serialVersionUID = 3L
    }

    val totalDistance: Double
        get() = activities.totalDistance()?.toDouble() ?: 0.0

    val totalCalories: Int
        get() = activities.totalCalories()?.toInt() ?: 0

    val duration: Double?
        get() {
            if (startTime == null || currentTime == null) {
                return null
            }
            // Converts milliseconds to fractional seconds, e.g. 90500 ms gives 90.5; the result is
            // negative if currentTime is before startTime.
            return Duration.between(startTime, currentTime).toMillis() / 1000.0
        }
}
