/*
 * Resumes the controller's workout, then answers the pending WorkoutResult with a response holding
 * the status fixed at construction. If resumeWorkout throws, success is never called and the
 * exception leaves invoke.
 */
package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.model.WorkoutSession
import dev.flutter.pigeon.Pigeon

internal class ResumeWorkoutAndReplyStatus(
	private val controller: WorkoutController,
	private val resultCallback: Pigeon.WorkoutResult<Pigeon.WorkoutStatusResponse>,
	private val status: Pigeon.WorkoutAPIStatus
) : suspend (WorkoutSession) -> Unit {
	override suspend fun invoke(session: WorkoutSession) {
		// Starts the workout jobs before replying, so the caller gets the result only once they run.
		controller.resumeWorkout()
		val builder = Pigeon.WorkoutStatusResponse.Builder()
		builder.setStatus(status)
		// Only the status given at construction is sent; the session argument is unused.
		resultCallback.success(builder.build())
	}
}
