/*
 * Keeps the session's activities current. Each non-null session data emission fetches private
 * activities for its start-to-current window and copies them into the session store. Any error is
 * recorded and ends the collection.
 */
package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.crashlytics.CrashReporter
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

// 運動アクティビティのリアルタイム更新を行うアクション処理モデルクラス
class UpdateWorkoutActivitiesAction(private val controller: WorkoutController) :
    suspend (Unit) -> Unit {
    override suspend fun invoke(unit: Unit) {
        controller.launch {
            controller.sessionStore.getSessionData()
                .filterNotNull()
                .flatMapConcat { controller.repository.getPrivateActivities(checkNotNull(it.startTime), checkNotNull(it.currentTime)) }
                .flatMapConcat { sessions ->
                    controller.sessionStore.updateData { it.copy(activities = sessions) }
                }
                .catch { CrashReporter.recordException(it) }
                .launchIn(this)
        }
    }
}
