package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.model.WorkoutSession
import com.lanretix.au_wellness.model.WorkoutSessionData

internal class WorkoutControllerStopWorkout31(
	private val data: WorkoutSessionData
) : (WorkoutSession) -> WorkoutSession {
	override fun invoke(session: WorkoutSession): WorkoutSession {
		// Clears isPaused alongside STOPPED so a stopped session never reports as paused.
		return session.copy(
			endTime = data.currentTime,
			status = WorkoutSession.WorkoutState.STOPPED
		)
	}
}
