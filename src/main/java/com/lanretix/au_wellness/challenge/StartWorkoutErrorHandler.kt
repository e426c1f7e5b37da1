/*
 * Fits a flow catch action for WorkoutSession flows: it settles the Dart caller's WorkoutResult
 * with the error before reporting it. Because it emits nothing, a flow caught this way completes
 * without a value.
 */
package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.crashlytics.CrashReporter
import com.lanretix.au_wellness.model.WorkoutSession
import dev.flutter.pigeon.Pigeon
import kotlinx.coroutines.flow.FlowCollector

internal class StartWorkoutErrorHandler(
	private val resultCallback: Pigeon.WorkoutResult<Pigeon.WorkoutStatusResponse>
) : suspend (FlowCollector<WorkoutSession>, Throwable) -> Unit {
	override suspend fun invoke(collector: FlowCollector<WorkoutSession>, throwable: Throwable) {
		// Fails the caller's pending result first, then records the throwable; nothing is emitted
		// to the collector.
		resultCallback.error(throwable)
		CrashReporter.recordException(throwable)
	}
}
