/*
 * Emits Unit once per second forever, with the first tick after a one-second delay. Only
 * cancelling the collector stops it.
 */
package com.lanretix.au_wellness.challenge

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

// 運動時間のリアルタイム更新を行うイベント発行モデルクラス（1秒ごとに発行）
class UpdateWorkoutCurrentTimeFlow() : suspend (FlowCollector<Unit>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Unit>) {
        while (true) {
            delay(1000L)
            collector.emit(Unit)
        }
    }
}
