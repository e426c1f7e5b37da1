/*
 * Has the shape of a flow builder block: when collected, it waits five seconds before each emit,
 * so ticks fall at about 5 s, 10 s, 15 s and on.
 */
package com.lanretix.au_wellness.challenge

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class ActivitiesUpdateTicker : suspend (FlowCollector<Unit>) -> Unit {
	override suspend fun invoke(collector: FlowCollector<Unit>) {
		// Emits a tick every five seconds, starting after the first delay
		delay(5000L)
		// Never ends on its own; only cancellation or an exception from emit stops it.
		while (true) {
			collector.emit(Unit)
			delay(5000L)
		}
	}
}
