/*
 * Passes on, in upstream order, only those session/data pairs that have a session and whose data
 * carries a current time. Any other pair is dropped without emitting anything, so downstream
 * collectors never see null placeholders.
 */
package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.model.WorkoutSession
import com.lanretix.au_wellness.model.WorkoutSessionData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CurrentTimeFilteredFlow(
    private val upstream: Flow<Pair<WorkoutSession?, WorkoutSessionData?>>,
) : Flow<Pair<WorkoutSession?, WorkoutSessionData?>> {

    override suspend fun collect(collector: FlowCollector<Pair<WorkoutSession?, WorkoutSessionData?>>) {
        upstream.collect { collector.withCurrentTimeFilter(it) }
    }

    /** Emit only pairs whose session and WorkoutSessionData.currentTime are non-null. */
    private suspend fun FlowCollector<Pair<WorkoutSession?, WorkoutSessionData?>>.withCurrentTimeFilter(pair: Pair<WorkoutSession?, WorkoutSessionData?>) {
        val (session, data) = pair
        // data?.currentTime is null both when data is null and when its currentTime is, so a pair
        // such as (session, null) is dropped too.
        if (session != null && data?.currentTime != null) {
            emit(pair)
        }
    }

}
