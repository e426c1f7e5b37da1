/*
 * Maps each upstream list of measurement records to a list of Pigeon body-mass entries through
 * HealthRecordMapper.bodyMasses with the GOOGLE_FIT tag; the Omron variant differs only in that
 * tag.
 */
package com.lanretix.au_wellness

import app.health.model.MeasureRecord
import dev.flutter.pigeon.Pigeon
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import mapper.HealthRecordMapper

class DailyBodyMassFlow(
    private val upstream: Flow<List<MeasureRecord>>,
) : Flow<List<Pigeon.BodyMass>> {
    override suspend fun collect(collector: FlowCollector<List<Pigeon.BodyMass>>) {
        // The flow is cold: nothing is read upstream until collect is called.
        upstream.collect(Collector(collector))
    }

    private class Collector(private val downstream: FlowCollector<List<Pigeon.BodyMass>>) :
        FlowCollector<List<MeasureRecord>> {
        override suspend fun emit(value: List<MeasureRecord>) {
            downstream.emit(HealthRecordMapper.bodyMasses(value, Pigeon.RecordingPlatform.GOOGLE_FIT))
        }
    }
}
