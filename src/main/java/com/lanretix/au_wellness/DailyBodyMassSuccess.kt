package com.lanretix.au_wellness

import dev.flutter.pigeon.Pigeon

/**
 * 成功時の処理
 */
private suspend fun dailyBodyMassSuccess(result: Pigeon.Result<List<Pigeon.BodyMass>>, list: List<Pigeon.BodyMass>) {
    // The caller receives a copy of the list.
    result.success(list.toList())
}
