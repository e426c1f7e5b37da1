package com.lanretix.au_wellness

import dev.flutter.pigeon.Pigeon

/**
 * 成功時の処理
 */
private suspend fun dailyBodyFatPercentageSuccess(result: Pigeon.Result<List<Pigeon.BodyFat>>, list: List<Pigeon.BodyFat>) {
    // The caller receives a copy of the list.
    result.success(list.toList())
}
