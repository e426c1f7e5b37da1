/*
 * Reads the activities between a session's start and current time and returns the first list the
 * repository flow gives, typed as Any?.
 */
package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.model.WorkoutSessionData
import java.time.OffsetDateTime
import kotlinx.coroutines.flow.first

internal class ReadSessionActivities(
	private val controller: WorkoutController
) : suspend (WorkoutSessionData) -> Any? {
	override suspend fun invoke(data: WorkoutSessionData): Any? {
		val repository = controller.repository
		// Throws IllegalStateException if either time is missing, so the repository is never
		// queried with an open range.
		val startTime: OffsetDateTime = checkNotNull(data.startTime)
		val currentTime: OffsetDateTime = checkNotNull(data.currentTime)
		// first() suspends until one list arrives, then stops collecting; a flow that completes
		// without emitting throws NoSuchElementException.
		return repository.getPrivateActivities(startTime, currentTime).first()
	}
}
