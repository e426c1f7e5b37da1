/*
 * For each Pigeon workout snapshot, logs its state, duration, calories and distance, sends it to
 * Flutter through the controller's workout API with the controller's result callback, then emits
 * Unit.
 */
package com.lanretix.au_wellness.challenge

import dev.flutter.pigeon.Pigeon
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

class WorkoutSnapshotLogger(
    private val upstream: Flow<Pigeon.WorkoutData>,
    private val controller: WorkoutController,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect { data ->
            Logger.log(
                "ワークアウトの計測値をFlutter側に通知" +
                    " status=${data.state}" +
                    " time=${data.duration}" +
                    " cal=${data.calories}" +
                    " dist=${data.distance}",
            )

            // Flutterへ通知
            controller.workoutApi.notifyWorkoutData(data, controller.resultCallback)

            // Unit is emitted only after the notify call returns, giving downstream one signal per
            // snapshot sent.
            collector.emit(Unit)
        }
    }
}
