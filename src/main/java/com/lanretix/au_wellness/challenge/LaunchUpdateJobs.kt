/*
 * Merges the controller's two update flows into one collection job and returns at once; that job
 * ends when both flows complete, and a failure in either ends both.
 */
package com.lanretix.au_wellness.challenge

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge

internal class LaunchUpdateJobs(
	private val controller: WorkoutController
) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		// Both flows are collected concurrently in one coroutine launched in scope.
		merge(controller.updateWorkoutCurrentTime, controller.updateWorkoutActivities).launchIn(scope)
	}
}
