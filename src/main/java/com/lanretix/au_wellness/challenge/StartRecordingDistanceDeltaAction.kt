/*
 * Returns whatever controller.repository.startRecordingDistanceDelta() returns, typed as Any?,
 * without inspecting it.
 */
package com.lanretix.au_wellness.challenge

internal class StartRecordingDistanceDeltaAction(
	private val controller: WorkoutController
) : suspend (Boolean) -> Any? {
	override suspend fun invoke(value: Boolean): Any? {
		// The Boolean argument is ignored; every value records one distance delta.
		return controller.repository.startRecordingDistanceDelta()
	}
}
