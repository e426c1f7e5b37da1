/*
 * Turns a flow of flows into a flow of lists by draining each inner flow inside the outer
 * collection, preserving order.
 */
package com.lanretix.au_wellness.extension

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.toCollection

/** 流れてくる Flow をそれぞれ最後まで集め、List にして流す */
class ToListMappedFlow<T>(
    val source: Flow<Flow<T>>
) : Flow<List<T>> {
    override suspend fun collect(collector: FlowCollector<List<T>>) {
        source.collect(object : FlowCollector<Flow<T>> {
            override suspend fun emit(value: Flow<T>) {
                // Each inner flow gets a fresh ArrayList, emitted only after that flow completes.
                // An empty inner flow yields an empty list, and one that never completes holds
                // back every later value.
                collector.emit(value.toCollection(ArrayList()))
            }
        })
    }
}
