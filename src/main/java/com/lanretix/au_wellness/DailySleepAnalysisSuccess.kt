package com.lanretix.au_wellness

import dev.flutter.pigeon.Pigeon

/**
 * 成功時の処理
 */
private suspend fun dailySleepAnalysisSuccess(result: Pigeon.Result<List<Pigeon.SleepSession>>, list: List<Pigeon.SleepSession>) {
    // The caller receives a copy of the list.
    result.success(list.toList())
}
