/*
 * Turns one Google Fit DataPoint into the app's health model objects. Each to* conversion first
 * compares the point's data type with the one it handles, and returns null for any other type, so
 * several conversions can be tried on the same point. Times are read in milliseconds and expressed
 * in UTC through the companion's shared unit and offset. The data source is the package name of
 * the app that originally recorded the point.
 */
package com.lanretix.au_wellness.google

import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.HealthDataTypes
import com.google.android.gms.fitness.data.HealthFields
import app.health.model.BloodPressure
import app.health.model.BodyFatPercentage
import app.health.model.BodyMass
import app.health.model.Calories
import app.health.model.PrivateSleepStage
import app.health.model.Step
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.concurrent.TimeUnit

/**
 * Holds one point and no other state; every method reads only that point.
 */
class FitDataPointMapper(private val dataPoint: DataPoint) {
    /**
     * Systolic and diastolic are read as floats and widened to Double; the measure date comes from
     * the point's timestamp, not from its interval.
     */
    fun toBloodPressure(): BloodPressure? =
        dataPoint
            .takeIf { it.dataType == HealthDataTypes.TYPE_BLOOD_PRESSURE }
            ?.run {
                BloodPressure(
                    measureDate = getTimestamp(),
                    dataSource = getSourceName(),
                    systolic = getValue(HealthFields.FIELD_BLOOD_PRESSURE_SYSTOLIC).asFloat().toDouble(),
                    diastolic = getValue(HealthFields.FIELD_BLOOD_PRESSURE_DIASTOLIC).asFloat().toDouble()
                )
            }

    fun toBodyFatPercentage(): BodyFatPercentage? {
        return dataPoint
            .takeIf { it.dataType == DataType.TYPE_BODY_FAT_PERCENTAGE }
            ?.let {
                val fat = it.getValue(Field.FIELD_PERCENTAGE).asFloat().toDouble()
                val sourceName = it.getSourceName()
                val timestamp = it.getTimestamp()
                BodyFatPercentage(measureDate = timestamp, dataSource = sourceName, bodyFatPercentage = fat)
            }
    }

    fun toWeight(): BodyMass? {
        return dataPoint
            .takeIf { it.dataType == DataType.TYPE_WEIGHT }
            ?.let {
                val value = it.getValue(Field.FIELD_WEIGHT).asFloat().toDouble()
                val sourceName = it.getSourceName()
                val timestamp = it.getTimestamp()
                BodyMass(
                    measureDate = timestamp,
                    dataSource = sourceName,
                    weight = value
                )
            }
    }

    /**
     * Unlike the other measurements, calories are dated by the interval's start time rather than
     * by the point's timestamp.
     */
    fun toCalories(): Calories? {
        return dataPoint
            .takeIf { it.dataType == DataType.TYPE_CALORIES_EXPENDED }
            ?.let {
                // The field value is null-checked, so a missing value gives null instead of a
                // Calories object.
                val value = it.getValue(Field.FIELD_CALORIES)?.asFloat()
                value?.let { value ->
                    Calories(
                        getStartTime(),
                        value
                    )
                }
            }
    }

    /**
     * Returns the distance only for distance-delta points; any other type gives null.
     */
    fun getFloatValue(): Float? {
        return dataPoint
            .takeIf { it.dataType == DataType.TYPE_DISTANCE_DELTA }
            ?.getValue(Field.FIELD_DISTANCE)?.asFloat()
    }

    /**
     * The offset is always UTC, so a start of 0 ms gives 1970-01-01T00:00Z.
     */
    fun getStartTime(): OffsetDateTime {
        return OffsetDateTime.ofInstant(
            Instant.ofEpochMilli(dataPoint.getStartTime(timeUnit)),
            zoneOffset
        )
    }

    fun getEndTime(): OffsetDateTime {
        return OffsetDateTime.ofInstant(
            Instant.ofEpochMilli(dataPoint.getEndTime(timeUnit)),
            zoneOffset
        )
    }

    /**
     * The segment type stays the raw integer from the field; start and end come from the wrapped
     * point's interval.
     */
    fun toActivitySegment(): PrivateSleepStage? {
        return dataPoint
            .takeIf { it.dataType == DataType.TYPE_SLEEP_SEGMENT }
            ?.let {
                val startTime = getStartTime()
                val endTime = getEndTime()
                val value = it.getValue(Field.FIELD_SLEEP_SEGMENT_TYPE).asInt()
                val sourceName = it.getSourceName()
                PrivateSleepStage(
                    sourceName,
                    startTime,
                    endTime,
                    value
                )
            }
    }

    fun toStepCount(): Step? {
        // Stays null unless the type matches and the steps field yields a value; it is set inside
        // the nested lambdas and returned afterwards.
        var step: Step? = null
        dataPoint
            .takeIf { it.dataType == DataType.TYPE_STEP_COUNT_DELTA }
            ?.let {
                val value = it.getValue(Field.FIELD_STEPS)?.asInt()
                value?.let {
                    step = Step(
                        dataPoint.getTimestamp(),
                        value
                    )
                }
            }
        return step
    }

    companion object {
        @Deprecated("")
        private val timeUnit = TimeUnit.MILLISECONDS

        @Deprecated("")
        private val zoneOffset: ZoneOffset = ZoneOffset.UTC

        /**
         * Reads the point's timestamp in milliseconds and turns it into an OffsetDateTime at the
         * shared UTC offset.
         */
        private fun DataPoint.getTimestamp(): OffsetDateTime =
            Instant.ofEpochMilli(this.getTimestamp(timeUnit))
                ?.let { instant ->
                    OffsetDateTime.ofInstant(
                        instant,
                        zoneOffset
                    )
                } ?: OffsetDateTime.now()

        /**
         * Gives an empty string when the original source has no package name, so this never
         * returns null.
         */
        private fun DataPoint.getSourceName(): String =
            this.originalDataSource.appPackageName.orEmpty()
    }
}
