/*
 * Flow error handler that turns any failure while reading workout status into a single false
 * emission and discards the error itself.
 */
package com.lanretix.au_wellness.challenge

import kotlinx.coroutines.flow.FlowCollector

// 運動に関するstatus値の取得でエラーが発生した場合にfalseを発行するエラーハンドリング処理モデルクラス
class WorkoutApiStatusErrorHandler() : suspend (FlowCollector<Boolean>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Boolean>, error: Throwable) {
        collector.emit(false)
    }
}
