/*
 * Sets the stored session's current time from the controller's clock, collecting the store update
 * in a coroutine on the controller.
 */
package com.lanretix.au_wellness.challenge

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

// 現在時間のリアルタイム更新を行うアクション処理モデルクラス
class UpdateWorkoutCurrentTimeAction(private val controller: WorkoutController) :
    suspend (Unit) -> Unit {
    override suspend fun invoke(unit: Unit) {
        controller.launch {
            controller.sessionStore
                .updateData { it.copy(currentTime = controller.clock.current()) }
                .launchIn(this)
        }
    }
}
