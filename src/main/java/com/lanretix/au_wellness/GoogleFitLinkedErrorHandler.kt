/*
 * Answers any throwable by emitting false; the error is not rethrown.
 */
package com.lanretix.au_wellness

import kotlinx.coroutines.flow.FlowCollector

internal object GoogleFitLinkedErrorHandler {
    suspend fun handle(collector: FlowCollector<Boolean>, e: Throwable) {
        collector.emit(false)
    }
}
