/*
 * Fits the transform that WorkoutSessionRepository.update takes; the end time comes from the data
 * captured at construction, not from the moment invoke runs, and every other field keeps its
 * value.
 */
package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.model.WorkoutSession
import com.lanretix.au_wellness.model.WorkoutSessionData

internal class MarkSessionStopped(
	private val data: WorkoutSessionData
) : (WorkoutSession) -> WorkoutSession {
	override fun invoke(session: WorkoutSession): WorkoutSession {
		// Marks the session STOPPED, ending at the data's current time.
		return session.copy(
			endTime = data.currentTime,
			status = WorkoutSession.WorkoutState.STOPPED
		)
	}
}
