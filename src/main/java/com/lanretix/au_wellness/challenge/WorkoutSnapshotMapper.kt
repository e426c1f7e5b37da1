/*
 * Builds a Pigeon workout snapshot from each session and data pair and emits it; the session
 * supplies only the state, while the data supplies calories, distance and duration.
 */
package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.model.WorkoutSession
import com.lanretix.au_wellness.model.WorkoutSessionData
import dev.flutter.pigeon.Pigeon
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WorkoutSnapshotMapper(
    private val upstream: Flow<Pair<WorkoutSession?, WorkoutSessionData?>>,
) : Flow<Pigeon.WorkoutData> {
    override suspend fun collect(collector: FlowCollector<Pigeon.WorkoutData>) {
        upstream.collect { (session, data) ->
            val session = checkNotNull(session)
            val data = checkNotNull(data)
            val snapshot =
                Pigeon.WorkoutData
                    .Builder()
                    .apply {
                        setState(
                            when (session.status) {
                                // Only STOPPED maps to STOPPED, and every other session status is
                                // reported as RUNNING.
                                WorkoutSession.WorkoutState.STOPPED -> Pigeon.WorkoutSessionState.STOPPED
                                else -> Pigeon.WorkoutSessionState.RUNNING
                            },
                        )

                        setCalories(data.totalCalories)
                        setDistance(data.totalDistance)
                        // A null duration also throws, whereas calories and distance are set
                        // directly.
                        setDuration(checkNotNull(data.duration))
                    }.build()

            collector.emit(snapshot)
        }
    }
}
