/*
 * invoke returns at once without waiting for either flow, and the two jobs launchIn returns are
 * dropped, so neither can be cancelled on its own.
 */
package com.lanretix.au_wellness.challenge

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn

internal class LaunchNotifyJobs(
	private val controller: WorkoutController
) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		// Each flow gets its own coroutine in scope; cancelling scope stops both.
		controller.notifyWorkoutData.launchIn(scope)
		controller.notifyGoal.launchIn(scope)
	}
}
