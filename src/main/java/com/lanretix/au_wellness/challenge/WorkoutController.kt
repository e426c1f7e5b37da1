package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.crashlytics.CrashReporter
import com.lanretix.au_wellness.model.WorkoutSession
import com.lanretix.au_wellness.model.WorkoutSessionData
import dev.flutter.pigeon.Pigeon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take

class WorkoutController (
    private val scope: CoroutineScope,
    private val workoutRepository: WorkoutRepository,
    private val currentWorkoutSession: WorkoutSessionRepository,
    private val workoutSessions: Flow<WorkoutSession>,
    private val workoutSessionData: Flow<WorkoutSessionData>,
    private val goals: StateFlow<GoalChecker?>,
    private val initialContext: WorkoutContext,
) {

    private var context: WorkoutContext = initialContext
    private var workoutJob: Job? = null
    private var updateWorkoutSessionJob: Job? = null

    /**
     * Checks the workout data against the current goal and marks the session once the goal is reached
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun notifyGoal() {
        // flatMapLatest drops a goal check still waiting for a checker when newer data arrives,
        // and take(1) reads one non-null checker per data item. Once the session is marked
        // completed, the filter stops any further goal checks.
        updateWorkoutSessionJob = combine(workoutSessions, workoutSessionData, ::Pair)
            .filter { (session, _) -> !session.isCompleted }
            .map { (_, data) -> data }
            .flatMapLatest { workoutSessionData ->
                goals.filterNotNull().take(1).map { checker ->
                    if (checker.isGoalReached(workoutSessionData)) checker.goal else null
                }
            }
            .filterNotNull()
            .onEach {
                // The update is a flow, so collecting it here inside onEach applies the change
                // before the next goal hit is handled.
                currentWorkoutSession.update { session -> session.copy(isCompleted = true) }.collect()
            }
            .launchIn(scope)
    }

    fun cancelWorkout(result: Pigeon.VoidResult) {
        // The cancellation suspends, so it runs inside a flow launched in scope. Both jobs are
        // cancelled and joined before success is reported.
        flow {
            cancelWorkoutJob()
            cancelUpdateWorkoutSessionJob()
            emit(Unit)
        }
            .onEach {
                result.success()
                // The context is reset only after success. On failure the error reaches the caller
                // and the context is left unchanged.
                context = initialContext
            }
            .catch { error ->
                result.error(error)
                CrashReporter.onError(error)
            }
            .launchIn(scope)
    }

    fun discardWorkoutData(result: Pigeon.VoidResult) {
        workoutRepository.discardWorkoutData()
            .onEach {
                result.success()
                context = initialContext
            }
            .catch { error ->
                result.error(error)
                CrashReporter.onError(error)
            }
            .launchIn(scope)
    }

    fun checkWorkoutStatus(result: Pigeon.Result<Pigeon.WorkoutStatusResponse>) {
        workoutRepository.checkWorkoutStatus()
            .onEach { status -> result.success(toStatusResult(status)) }
            .catch { error ->
                result.error(error)
                CrashReporter.onError(error)
            }
            .launchIn(scope)
    }

    private fun toStatusResult(status: Pigeon.WorkoutAPIStatus): Pigeon.WorkoutStatusResponse {
        val builder = Pigeon.WorkoutStatusResponse.Builder()
        builder.setStatus(status)
        return builder.build()
    }

    private suspend fun cancelWorkoutJob() {
        // Joining ensures the old job has stopped before the reference is cleared. A null job is a
        // no-op.
        workoutJob?.cancelAndJoin()
        workoutJob = null
    }

    private suspend fun cancelUpdateWorkoutSessionJob() {
        updateWorkoutSessionJob?.cancelAndJoin()
        updateWorkoutSessionJob = null
    }
}
