/*
 * Handles a leftover workout session. Nothing happens without a session, the stored session is
 * deleted when health sync is off, and otherwise a running session is resumed.
 */
package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.component.HealthDataProvider
import com.lanretix.au_wellness.model.WorkoutSession
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import logging.Logger

internal suspend fun restoreSession(
    session: WorkoutSession?,
    googleFit: HealthDataProvider,
    controller: WorkoutController,
) {
    if (session == null) return
    Logger.log("計測中のセッションが残っていました")
    // first() suspends until the sync flag emits once, then stops collecting.
    val isActive = googleFit.observeSyncEnabled().first()
    if (!isActive) {
        Logger.log("GoogleFitが利用できないので、残っていたセッションを削除しました")
        // The deletion runs in the controller's scope and is not awaited.
        controller.sessionStore.delete().launchIn(controller)
    } else {
        // If GoogleFit is available, the measurement will continue the session that was running last time.
        if (!controller.hasActiveWorkout && session.status == WorkoutSession.WorkoutState.RUNNING) {
            controller.resumeWorkout()
        }
    }
}
