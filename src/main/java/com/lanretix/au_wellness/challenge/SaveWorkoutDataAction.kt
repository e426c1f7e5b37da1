/*
 * Acknowledges the caller at once, then finishes the workout, so the later save result goes to
 * SaveResultCallback instead of to the caller.
 */
package com.lanretix.au_wellness.challenge

import dev.flutter.pigeon.Pigeon

internal suspend fun saveWorkoutDataAction(result: Pigeon.ResultCallback, controller: WorkoutController) {
    result.onSuccess()
    val workoutApi = controller.workoutApi
    controller.finishWorkout(SaveResultCallback(workoutApi, controller))
}
