package com.lanretix.au_wellness.challenge

import androidx.activity.n_2
import dev.flutter.pigeon.Pigeon
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

class WorkoutSnapshotLogger(
    private val upstream: Flow<Pigeon.B_2>,
    private val controller: WorkoutController,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        // Each snapshot is logged, then sent through workoutApi with the shared resultCallback.
        // Unit is emitted only after that call returns.
        upstream.collect { data ->
            Logger.log(
                n_2.B(
                    "ワークアウトの計測値をFlutter側に通知" +
                        " status=${data.e()}" +
                        " time=${data.d()}" +
                        " cal=${data.b()}" +
                        " dist=${data.c()}",
                ),
            )

            // Flutterへ通知
            controller.workoutApi.c(data, controller.resultCallback)

            collector.emit(Unit)
        }
    }
}
