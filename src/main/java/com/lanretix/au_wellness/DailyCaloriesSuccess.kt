package com.lanretix.au_wellness

import dev.flutter.pigeon.Pigeon

/**
 * 成功時の処理
 */
private suspend fun dailyCaloriesSuccess(result: Pigeon.Result<List<Pigeon.Calories>>, list: List<Pigeon.Calories>) {
    // The caller receives the list only after it passes through f_2.p.
    result.success(list.toList())
}
