package com.lanretix.au_wellness

import dev.flutter.pigeon.Pigeon

/**
 * 成功時の処理
 */
private suspend fun dailyBloodPressureSuccess(result: Pigeon.Result<List<Pigeon.BloodPressure>>, list: List<Pigeon.BloodPressure>) {
    // The caller receives a copy of the list.
    result.success(list.toList())
}
