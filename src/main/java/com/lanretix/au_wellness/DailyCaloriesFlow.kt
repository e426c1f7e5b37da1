/*
 * Totals calorie records per day. HealthRecordMapper.groupByDay buckets each upstream list, and
 * every bucket becomes one Pigeon.Calories carrying the day's epoch millis and the rounded sum.
 */
package com.lanretix.au_wellness

import app.health.model.Calories
import dev.flutter.pigeon.Pigeon
import kotlin.math.roundToLong
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import mapper.HealthRecordMapper

class DailyCaloriesFlow(
    private val upstream: Flow<List<Calories>>,
) : Flow<List<Pigeon.Calories>> {
    override suspend fun collect(collector: FlowCollector<List<Pigeon.Calories>>) {
        upstream.collect(Collector(collector))
    }

    private class Collector(private val downstream: FlowCollector<List<Pigeon.Calories>>) :
        FlowCollector<List<Calories>> {
        override suspend fun emit(value: List<Calories>) {
            downstream.emit(
                HealthRecordMapper.groupByDay(value)
                    .map { (date, records) ->
                        Pigeon.Calories.Builder()
                            .apply {
                                setDate(date.toEpochMillis())
                                // Summing in Double and then rounding with roundToLong rounds
                                // halves up, so 120.4 + 80.3 = 200.7 gives 201 and 2.5 gives 3; a
                                // NaN total makes roundToLong throw.
                                setCalories(
                                    records.sumOf { it.calories.toDouble() }
                                        .roundToLong(),
                                )
                            }
                            .build()
                    },
            )
        }
    }
}
