/*
 * The inner flow is not collected here. Downstream receives the Flow object itself and decides
 * when, or whether, to collect it.
 */
package com.lanretix.au_wellness.extension

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** 受け取った Flow 自体を1件の値として流す */
internal suspend fun <T> FlowCollector<Flow<T>>.emitFlow(receiver: Flow<T>) {
    emit(receiver)
}
