/*
 * Same mapping as DailyBloodPressureFlow but tagged OMRON: each upstream list of measurement
 * records becomes one list of Pigeon blood-pressure entries through
 * HealthRecordMapper.bloodPressures.
 */
package com.lanretix.au_wellness

import app.health.model.MeasureRecord
import dev.flutter.pigeon.Pigeon
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import mapper.HealthRecordMapper

class OmronDailyBloodPressureFlow(
    private val upstream: Flow<List<MeasureRecord>>,
) : Flow<List<Pigeon.BloodPressure>> {
    override suspend fun collect(collector: FlowCollector<List<Pigeon.BloodPressure>>) {
        upstream.collect(Collector(collector))
    }

    private class Collector(private val downstream: FlowCollector<List<Pigeon.BloodPressure>>) :
        FlowCollector<List<MeasureRecord>> {
        override suspend fun emit(value: List<MeasureRecord>) {
            // Each upstream emission produces exactly one downstream emission, even for an empty
            // input list.
            downstream.emit(HealthRecordMapper.bloodPressures(value, Pigeon.RecordingPlatform.OMRON))
        }
    }
}
