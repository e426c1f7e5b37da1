/*
 * Answers any throwable by emitting true, unlike the handlers that emit false.
 */
package com.lanretix.au_wellness

import kotlinx.coroutines.flow.FlowCollector

internal object LinkDialogErrorHandler {
    suspend fun handle(collector: FlowCollector<Boolean>, e: Throwable) {
        collector.emit(true)
    }
}
