/*
 * Fits the transform that WorkoutSessionRepository.updateData takes: the list given at
 * construction goes in, and every other field of the stored data is kept.
 */
package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.model.PrivateActivity
import com.lanretix.au_wellness.model.WorkoutSessionData

internal class ReplaceSessionActivities(
	private val activities: List<PrivateActivity>
) : (WorkoutSessionData) -> WorkoutSessionData {
	override fun invoke(previous: WorkoutSessionData): WorkoutSessionData {
		// Replaces the activity list whole; an empty list clears previous activities.
		return previous.copy(activities = activities)
	}
}
