/*
 * A suspend function object that bundles a session and its data into a pair unchanged. It performs
 * no checks, so either side may be null in the result.
 */
package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.model.WorkoutSession
import com.lanretix.au_wellness.model.WorkoutSessionData

private object NotifyWorkoutDataPair : suspend (WorkoutSession?, WorkoutSessionData?) -> Pair<WorkoutSession?, WorkoutSessionData?> {
    /** Returns the session and its data as a pair. */
    override suspend fun invoke(session: WorkoutSession?, data: WorkoutSessionData?): Pair<WorkoutSession?, WorkoutSessionData?> {
        return Pair(session, data)
    }
}
