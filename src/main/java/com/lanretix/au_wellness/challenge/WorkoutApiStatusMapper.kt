/*
 * Maps each upstream Boolean to a Pigeon API status, true giving OK and false giving
 * FIT_APINOT_PERMITTED, in the same order.
 */
package com.lanretix.au_wellness.challenge

import dev.flutter.pigeon.Pigeon
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WorkoutApiStatusMapper(
    private val upstream: Flow<Boolean>,
) : Flow<Pigeon.WorkoutAPIStatus> {
    override suspend fun collect(collector: FlowCollector<Pigeon.WorkoutAPIStatus>) {
        upstream.collect { isOK ->
            val status =
                if (isOK) {
                    Pigeon.WorkoutAPIStatus.OK
                } else {
                    // FIT APIを使うための権限がない
                    Pigeon.WorkoutAPIStatus.FIT_APINOT_PERMITTED
                }
            // One status is emitted per upstream value, so repeated Booleans produce repeated
            // statuses.
            collector.emit(status)
        }
    }
}
