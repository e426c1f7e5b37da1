package com.lanretix.au_wellness

import dev.flutter.pigeon.Pigeon

/**
 * 成功時の処理
 */
private suspend fun dailyStepsSuccess(result: Pigeon.Result<List<Pigeon.Steps>>, list: List<Pigeon.Steps>) {
    // The caller receives a copy of the list.
    result.success(list.toList())
}
