package com.lanretix.au_wellness.challenge

import dev.flutter.pigeon.Pigeon

/**
 * Result callback used after saving workout data.
 * On both success and error it passes the controller's callback to the workout API.
 */
internal class SaveResultCallback(
    private val workoutApi: Pigeon.WorkoutApi,
    private val controller: WorkoutController,
) : Pigeon.ResultCallback {
    /**
     * The session is saved whether the earlier step failed or succeeded; the error itself is not
     * forwarded.
     */
    override fun onError(error: Throwable) {
        workoutApi.saveSession(controller.noOpResultCallback())
    }

    override fun onSuccess() {
        workoutApi.saveSession(controller.noOpResultCallback())
    }
}
