/*
 * For each goal the upstream flow yields, logs it, records it in the controller's goal notifier,
 * then emits one Unit as a completion signal.
 */
package com.lanretix.au_wellness.challenge

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

class GoalReachedHandler(
    private val upstream: Flow<Goal>,
    private val controller: WorkoutController,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect { goal ->
            Logger.log("ワークアウトがゴールに到達($goal)")
            controller.goalNotifier.updateGoal(goal)
            collector.emit(Unit)
        }
    }
}
