package com.lanretix.au_wellness

import dev.flutter.pigeon.Pigeon

/**
 * 成功時の処理
 */
private suspend fun dailyCaloriesSuccess(result: Pigeon.Result<List<Pigeon.Calories>>, list: List<Pigeon.Calories>) {
    // The caller receives a copy of the list.
    result.success(list.toList())
}
