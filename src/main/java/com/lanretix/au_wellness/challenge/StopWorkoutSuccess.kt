/*
 * Fits a collect action on a Unit flow; together with StopWorkoutErrorHandler it settles one
 * VoidResult, this class on the successful path.
 */
package com.lanretix.au_wellness.challenge

import dev.flutter.pigeon.Pigeon

internal class StopWorkoutSuccess(
	private val resultCallback: Pigeon.VoidResult
) : suspend (Unit) -> Unit {
	override suspend fun invoke(value: Unit) {
		// Each Unit value completes the caller's result; the value carries nothing.
		resultCallback.success()
	}
}
