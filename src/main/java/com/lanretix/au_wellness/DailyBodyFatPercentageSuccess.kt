package com.lanretix.au_wellness

import dev.flutter.pigeon.Pigeon
import f4.f_2

/**
 * 成功時の処理
 */
private suspend fun dailyBodyFatPercentageSuccess(result: Pigeon.Result<List<Pigeon.DailyBodyFatPercentage>>, list: List<Pigeon.DailyBodyFatPercentage>) {
    // The caller receives the list only after it passes through f_2.p.
    result.success(f_2.p(list))
}
