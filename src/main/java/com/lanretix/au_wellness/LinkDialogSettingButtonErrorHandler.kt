/*
 * Answers any throwable by emitting false; the error goes no further.
 */
package com.lanretix.au_wellness

import kotlinx.coroutines.flow.FlowCollector

internal object LinkDialogSettingButtonErrorHandler {
    suspend fun handle(collector: FlowCollector<Boolean>, e: Throwable) {
        collector.emit(false)
    }
}
