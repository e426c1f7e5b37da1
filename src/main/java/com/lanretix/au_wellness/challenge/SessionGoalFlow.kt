package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.model.WorkoutSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the goal of each WorkoutSession, or null when the session is null.
 */
class SessionGoalFlow(
    private val upstream: Flow<WorkoutSession?>,
) : Flow<Goal?> {
    override suspend fun collect(collector: FlowCollector<Goal?>) {
        // A null session is emitted as null rather than skipped, so each upstream value yields one
        // emission.
        upstream.collect { collector.emit(it?.goal) }
    }
}
