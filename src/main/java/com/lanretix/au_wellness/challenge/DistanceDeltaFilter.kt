/*
 * Re-emits only the false values of the upstream Boolean flow, keeping their order.
 */
package com.lanretix.au_wellness.challenge

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DistanceDeltaFilter(
    private val upstream: Flow<Boolean>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect { isValidDistance ->
            when (isValidDistance) {
                // A true value is swallowed, so collectors never see it.
                true -> Unit
                false -> collector.emit(isValidDistance)
            }
        }
    }
}
