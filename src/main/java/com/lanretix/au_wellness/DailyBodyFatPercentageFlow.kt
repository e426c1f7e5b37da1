/*
 * Turns each list of measurement records from the upstream flow into one list of Pigeon body-fat
 * entries through HealthRecordMapper.bodyFatPercentages, tagged GOOGLE_FIT.
 */
package com.lanretix.au_wellness

import app.health.model.MeasureRecord
import dev.flutter.pigeon.Pigeon
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import mapper.HealthRecordMapper

class DailyBodyFatPercentageFlow(
    private val upstream: Flow<List<MeasureRecord>>,
) : Flow<List<Pigeon.BodyFat>> {
    override suspend fun collect(collector: FlowCollector<List<Pigeon.BodyFat>>) {
        upstream.collect(Collector(collector))
    }

    private class Collector(private val downstream: FlowCollector<List<Pigeon.BodyFat>>) :
        FlowCollector<List<MeasureRecord>> {
        override suspend fun emit(value: List<MeasureRecord>) {
            // The downstream emit runs in the upstream collector's coroutine with no buffering, so
            // a slow downstream also suspends the upstream.
            downstream.emit(HealthRecordMapper.bodyFatPercentages(value, Pigeon.RecordingPlatform.GOOGLE_FIT))
        }
    }
}
