package com.lanretix.au_wellness

import dev.flutter.pigeon.Pigeon

/**
 * 成功時の処理
 */
private suspend fun dailyBloodPressureSuccess(result: Pigeon.Result<List<Pigeon.BloodPressure>>, list: List<Pigeon.BloodPressure>) {
    // The caller receives the list only after it passes through f_2.p.
    result.success(list.toList())
}
