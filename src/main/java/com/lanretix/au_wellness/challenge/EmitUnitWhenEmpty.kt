/*
 * Fits a flow or onEmpty block; run there, the collector gets exactly one value.
 */
package com.lanretix.au_wellness.challenge

import kotlinx.coroutines.flow.FlowCollector

internal class EmitUnitWhenEmpty : suspend (FlowCollector<Unit>) -> Unit {
	override suspend fun invoke(collector: FlowCollector<Unit>) {
		// Emits a single Unit to the collector, then returns.
		collector.emit(Unit)
	}
}
