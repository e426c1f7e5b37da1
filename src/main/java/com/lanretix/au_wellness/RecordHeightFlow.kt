/*
 * Reduces an upstream of optional body-measurement record types to a plain tick: every emission,
 * null included, becomes one Unit downstream, so collectors learn only that something arrived, not
 * what.
 */
package com.lanretix.au_wellness

import com.lanretix.au_wellness.repository.BodyMeasurementRecordType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RecordHeightFlow(private val upstream: Flow<BodyMeasurementRecordType?>) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(Collector(collector))
    }

    private class Collector(private val downstream: FlowCollector<Unit>) :
        FlowCollector<BodyMeasurementRecordType?> {
        override suspend fun emit(value: BodyMeasurementRecordType?) {
            downstream.emit(Unit)
        }
    }
}
