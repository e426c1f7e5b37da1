/*
 * Turns each session and data pair into the data itself, or into null when the session is marked
 * reached, so downstream stops getting figures after that point.
 */
package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.model.WorkoutSession
import com.lanretix.au_wellness.model.WorkoutSessionData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SessionDataSelector(
    private val upstream: Flow<Pair<WorkoutSession?, WorkoutSessionData?>>,
) : Flow<WorkoutSessionData?> {
    override suspend fun collect(collector: FlowCollector<WorkoutSessionData?>) {
        upstream.collect { (session, data) ->
            val session = checkNotNull(session)
            val data = checkNotNull(data)
            val target =
                if (session.reached) {
                    null
                } else {
                    data
                }
            collector.emit(target)
        }
    }
}
