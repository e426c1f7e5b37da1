/*
 * Totals step records per day. HealthRecordMapper.groupByDay buckets each upstream list, and every
 * bucket becomes one Pigeon.Steps with the day's epoch millis and summed count.
 */
package com.lanretix.au_wellness

import app.health.model.Step
import dev.flutter.pigeon.Pigeon
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import mapper.HealthRecordMapper

class DailyStepsFlow(
    private val upstream: Flow<List<Step>>,
) : Flow<List<Pigeon.Steps>> {

    override suspend fun collect(collector: FlowCollector<List<Pigeon.Steps>>) {
        upstream.collect(
            Collector(
                downstream = collector,
            ),
        )
    }

    private class Collector(
        private val downstream: FlowCollector<List<Pigeon.Steps>>,
    ) : FlowCollector<List<Step>> {
        override suspend fun emit(value: List<Step>) {
            downstream.emit(
                value = HealthRecordMapper.groupByDay(value).map { (date, records) ->
                    Pigeon.Steps.Builder().apply {
                        setDate(date.toEpochMillis())
                        // The count is summed in the type of step and only then widened to Long;
                        // two records of 4000 and 2500 give the day 6500.
                        setSteps(records.sumOf { it.step }.toLong())
                    }.build()
                },
            )
        }
    }
}
