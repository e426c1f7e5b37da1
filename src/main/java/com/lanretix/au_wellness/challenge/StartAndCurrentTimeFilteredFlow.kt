/*
 * Works like CurrentTimeFilteredFlow but is stricter. It passes on only pairs with a session whose
 * data has both a start time and a current time, and drops the rest silently in upstream order.
 */
package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.model.WorkoutSession
import com.lanretix.au_wellness.model.WorkoutSessionData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StartAndCurrentTimeFilteredFlow(
    private val upstream: Flow<Pair<WorkoutSession?, WorkoutSessionData?>>,
) : Flow<Pair<WorkoutSession?, WorkoutSessionData?>> {

    override suspend fun collect(collector: FlowCollector<Pair<WorkoutSession?, WorkoutSessionData?>>) {
        upstream.collect { collector.withStartAndCurrentTimeFilter(it) }
    }

    /** Only emit values whose session and WorkoutSessionData.startTime and currentTime are non-null. */
    private suspend fun FlowCollector<Pair<WorkoutSession?, WorkoutSessionData?>>.withStartAndCurrentTimeFilter(pair: Pair<WorkoutSession?, WorkoutSessionData?>) {
        val (session, data) = pair
        // For example, data with a null startTime is dropped even if currentTime is set.
        // data.currentTime needs no safe call because data?.startTime != null already proves data
        // is non-null.
        if (session != null && data?.startTime != null && data.currentTime != null) {
            emit(pair)
        }
    }

}
