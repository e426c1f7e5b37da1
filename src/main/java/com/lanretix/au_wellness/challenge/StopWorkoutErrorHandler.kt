/*
 * Pairs with StopWorkoutSuccess: this class settles the VoidResult when a Unit flow fails, that
 * one when it emits, and its shape fits a flow catch action.
 */
package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.crashlytics.CrashReporter
import dev.flutter.pigeon.Pigeon
import kotlinx.coroutines.flow.FlowCollector

internal class StopWorkoutErrorHandler(
	private val resultCallback: Pigeon.VoidResult
) : suspend (FlowCollector<Unit>, Throwable) -> Unit {
	override suspend fun invoke(collector: FlowCollector<Unit>, throwable: Throwable) {
		// Fails the caller's result, then records the throwable; nothing is emitted to the
		// collector.
		resultCallback.error(throwable)
		CrashReporter.recordException(throwable)
	}
}
