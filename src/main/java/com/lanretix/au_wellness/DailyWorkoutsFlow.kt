/*
 * Converts lists of workout records into lists of per-day Pigeon.WorkoutRecord. Records are keyed
 * by the DayKey of their normalized end time, and the map is sorted latest day first. Each record
 * becomes a WorkoutEntry holding its session id, start and end epoch millis, calorie and distance
 * totals from its activities, and a workout type. A record without a start or end time makes
 * checkNotNull throw, which aborts the current emit and the whole collection.
 */
package com.lanretix.au_wellness

import calendar.DayKey
import app.health.model.PrivateWorkout
import com.lanretix.au_wellness.model.WorkoutSession
import dev.flutter.pigeon.Pigeon
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import mapper.HealthRecordMapper
import stats.totalCalories
import stats.totalDistance

/**
 * Groups workouts by the device-zone day of their end time, newest day first, one record per day listing each
 * workout.
 */
class DailyWorkoutsFlow(
    private val upstream: Flow<List<PrivateWorkout>>,
) : Flow<List<Pigeon.WorkoutRecord>> {

    override suspend fun collect(collector: FlowCollector<List<Pigeon.WorkoutRecord>>) {
        upstream.collect(Collector(collector))
    }

    private class Collector(private val downstream: FlowCollector<List<Pigeon.WorkoutRecord>>) :
        FlowCollector<List<PrivateWorkout>> {
        override suspend fun emit(value: List<PrivateWorkout>) {
            downstream.emit(
                value.groupBy { checkNotNull(it.session.endTime).let(HealthRecordMapper::normalizeTime).let(DayKey.Companion::dayOf) }
                    .toSortedMap { date1, date2 ->
                        when {
                            // The comparison is inverted: an earlier date1 returns 1 so it sorts
                            // after date2, giving newest-first order; equal times give 0 and share
                            // one map entry.
                            date1.time.isBefore(date2.time) -> 1
                            date1.time.isAfter(date2.time) -> -1
                            else -> 0
                        }
                    }
                    .map { (date, workouts) ->
                        Pigeon.WorkoutRecord.Builder()
                            .apply {
                                setDate(date.toEpochMillis())
                                setEntries(
                                    workouts.map {
                                        Pigeon.WorkoutEntry.Builder()
                                            .apply {
                                                setId(it.session.id)
                                                // Entry times are converted without normalizeTime,
                                                // whereas the day key above uses the normalized end
                                                // time.
                                                setStartTime(
                                                    HealthRecordMapper.toEpochMillis(checkNotNull(it.session.startTime)),
                                                )
                                                setEndTime(
                                                    HealthRecordMapper.toEpochMillis(checkNotNull(it.session.endTime)),
                                                )
                                                // When the activities give no total, calories and
                                                // distance are sent as 0 rather than null.
                                                setCalories(it.activities.totalCalories()?.toLong() ?: 0L)
                                                setDistance(it.activities.totalDistance()?.toLong() ?: 0L)
                                                // The when is an expression over the enum, so a new
                                                // Activity value fails compilation until it is
                                                // mapped here; a null activity maps to UNKNOWN.
                                                setType(
                                                    when (it.session.activity) {
                                                        WorkoutSession.Activity.RUNNING -> Pigeon.PlatformWorkoutType.RUNNING
                                                        WorkoutSession.Activity.UNKNOWN, null -> Pigeon.PlatformWorkoutType.UNKNOWN
                                                    },
                                                )
                                            }
                                            .build()
                                    },
                                )
                            }
                            .build()
                    },
            )
        }
    }
}
