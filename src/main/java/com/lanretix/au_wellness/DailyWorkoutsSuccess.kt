package com.lanretix.au_wellness

import dev.flutter.pigeon.Pigeon

/**
 * 成功時の処理
 */
private suspend fun dailyWorkoutsSuccess(result: Pigeon.Result<List<Pigeon.WorkoutRecord>>, list: List<Pigeon.WorkoutRecord>) {
    // The caller receives a copy of the list.
    result.success(list.toList())
}
