/*
 * Runs a workout session for a Flutter host over Pigeon: each host call builds a flow that is
 * launched on the controller's own scope. Starting checks sync and permissions, opens a session
 * with no goal or a time or distance goal, then launches two jobs. One job pushes session data and
 * goal-reached notices to the host; the other ticks once a second to update current time and
 * activities. The two Job fields and the StateFlows over the session repository are the shared
 * state. setup must run before any host call, because it fills googleFit and workoutApi and
 * restores a stored session.
 */
package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.R
import com.lanretix.au_wellness.component.GoalNotifierImpl
import com.lanretix.au_wellness.crashlytics.CrashReporter
import com.lanretix.au_wellness.component.GoalUpdater
import com.lanretix.au_wellness.component.HealthDataProvider
import com.lanretix.au_wellness.component.PermissionManager
import com.lanretix.au_wellness.model.WorkoutSession
import com.lanretix.au_wellness.model.WorkoutSessionData
import com.lanretix.au_wellness.repository.PrivateActivityRepository
import com.lanretix.au_wellness.repository.WorkoutRepository
import com.lanretix.au_wellness.repository.WorkoutSessionRepository
import dev.flutter.pigeon.Pigeon
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import logging.Logger
import io.flutter.plugin.common.BinaryMessenger
import clock.NowProvider
import kotlin.coroutines.CoroutineContext

@OptIn(ExperimentalCoroutinesApi::class)
class WorkoutController(
    private val now: NowProvider,
    private val permissionManager: PermissionManager,
    private val privateActivityRepository: PrivateActivityRepository,
    private val workoutSessionRepository: WorkoutSessionRepository,
    private val privateWorkoutRepository: WorkoutRepository,
    goalNotifier: GoalNotifierImpl,
    private val localize: (Int) -> String
) : Pigeon.WorkoutApiHost, CoroutineScope {

    /**
     * Is the same notifier typed as GoalUpdater; the goalNotifier getter exposes it under that
     * type.
     */
    private val goalUpdater: GoalUpdater = goalNotifier

    /**
     * Both lateinit fields are set only in setup; reading either earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var googleFit: HealthDataProvider
    internal lateinit var workoutApi: Pigeon.WorkoutApi
    /**
     * A job is non-null from startWorkoutJob until its cancel helper joins it and clears it; a
     * null job counts as not running.
     */
    private var workoutJob: Job? = null
    private var updateWorkoutSessionJob: Job? = null

    /**
     * SupervisorJob keeps one failed child from cancelling the others, and the empty handler drops
     * uncaught failures from launched flows. Main.immediate runs on the main thread and skips the
     * redispatch when the caller is already there.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.Main.immediate + CoroutineExceptionHandler { _, _ -> }

    private var noOpCallback = NoOpResultCallback()

    // The controller's members under the names the challenge helpers use.
    internal val repository get() = privateActivityRepository
    internal val sessionStore get() = workoutSessionRepository
    internal val clock get() = now
    internal val goalNotifier get() = goalUpdater
    internal val resultCallback get() = noOpCallback

    internal fun noOpResultCallback() = noOpCallback

    /**
     * Reflects only workoutJob, so it can be true after stopWorkout has ended the ticking job.
     */
    internal val hasActiveWorkout get() = isRunning()

    /**
     * Goes through the require in startWorkoutJob, so it throws IllegalArgumentException while
     * either job is still active.
     */
    internal fun resumeWorkout() = startWorkoutJob()

    /**
     * Adapts a ResultCallback to VoidResult and runs the same save path the host uses, with the
     * same rule that the ticking job has already stopped.
     */
    internal fun finishWorkout(callback: Pigeon.ResultCallback) = saveWorkoutData(object : Pigeon.VoidResult {
        override fun success() = callback.onSuccess()

        override fun error(error: Throwable) = callback.onError(error)
    })

    /**
     * Lazily starts collecting the repository at the first subscriber and then stays subscribed
     * for the scope's life; the value is null until the repository emits.
     */
    private val workoutSession: StateFlow<WorkoutSession?> =
        workoutSessionRepository
            .observe()
            .stateIn(this, SharingStarted.Lazily, null)

    private val workoutSessionData: StateFlow<WorkoutSessionData?> =
        workoutSessionRepository
            .observeData()
            .stateIn(this, SharingStarted.Lazily, null)

    /**
     * Eagerly subscribes at construction so that notifyGoal can read workoutStatus.value at once;
     * distinctUntilChanged passes a goal on to GoalRuleFlow only when it differs from the previous
     * one.
     */
    private val workoutStatus: StateFlow<ChallengeGoalRule?> =
        workoutSession
            .map { session -> session?.goal }
            .distinctUntilChanged()
            .let(::GoalRuleFlow)
            .stateIn(this, SharingStarted.Eagerly, null)

    // Ticks while the session update job is running
    internal val updateWorkoutCurrentTime: Flow<Unit> =
        flow {
            // Emits at once and then every second, at 0 s, 1 s, 2 s and so on; the loop ends only
            // when the collecting job is cancelled, since delay is cancellable.
            while (true) {
                emit(Unit)
                delay(1_000L)
            }
        }.onEach(UpdateWorkoutCurrentTimeAction(this))

    /**
     * Uses the same one-second loop as the time ticker; both are merged into
     * updateWorkoutSessionJob, so they stop together.
     */
    internal val updateWorkoutActivities: Flow<Unit> =
        flow {
            while (true) {
                emit(Unit)
                delay(1_000L)
            }
        }.onEach(UpdateWorkoutActivitiesAction(this))

    /**
     * Pushes session data across only while a session and its data with start and current time exist.
     */
    internal val notifyWorkoutData: Flow<Unit> =
        combine(workoutSession, workoutSessionData, ::Pair)
            .let(::StartAndCurrentTimeFilteredFlow)
            .let(::WorkoutSnapshotMapper)
            .let { WorkoutSnapshotLogger(it, this) }

    /**
     * Skips sessions with no goal or whose goal was reached. The first reached goal marks the
     * session, stops the ticking job and then sends a null.
     */
    internal val notifyGoal: Flow<Unit> =
        combine(workoutSession, workoutSessionData, ::Pair)
            .let(::CurrentTimeFilteredFlow)
            .filter { (session, _) -> session != null && session.goal != Goal.UnsetGoal && !session.reached }
            .map { (_, data) -> data }
            .filterNotNull()
            .map { data -> workoutStatus.value?.takeIf { it.isGoalReached(data) }?.goal }
            .filterNotNull()
            .let { GoalReachedHandler(it, this) }
            .onEach { workoutSessionRepository.update { session -> session.copy(reached = true) }.collect() }
            .onEach { cancelUpdateWorkoutSessionJob() }
            .map { workoutApi.notifyWorkoutData(null, noOpCallback) }

    private fun isRunning(): Boolean = workoutJob?.isActive ?: false

    private fun isCancelUpdateRunning(): Boolean = updateWorkoutSessionJob?.isActive ?: false

    /**
     * hasPermissions is read once, when this method is called, so combine emits again only when
     * the sync-enabled flow does. Any error maps to FORBIDDEN; for example, sync true with
     * permission false also gives FORBIDDEN.
     */
    private fun workoutAPIStatus(): Flow<Pigeon.WorkoutAPIStatus> =
        combine(
            googleFit.observeSyncEnabled(),
            flowOf(permissionManager.hasPermissions())
        ) { isAvailable, hasPermission ->
            isAvailable && hasPermission
        }
            .catch { emit(false) }
            .map { isReady -> if (isReady) Pigeon.WorkoutAPIStatus.OK else Pigeon.WorkoutAPIStatus.FORBIDDEN }

    private fun buildStatusResponse(status: Pigeon.WorkoutAPIStatus): Pigeon.WorkoutStatusResponse =
        Pigeon.WorkoutStatusResponse.Builder().apply { setStatus(status) }.build()

    /**
     * Hands the caller's callback to the null-data push instead of answering it here; cancel, save
     * and discard report success this way.
     */
    private fun resetWorkoutData(callback: Pigeon.VoidResult) {
        workoutApi.notifyWorkoutData(null, callback)
    }

    /**
     * When the repository already reports recording, filterNot drops the value and onEmpty emits
     * Unit, so checkWorkoutStatus still goes on to the status step.
     */
    private fun startRecordingDistanceDelta(): Flow<Unit> =
        privateActivityRepository
            .isRecordingDistanceDelta()
            .filterNot { isRecording -> isRecording }
            .flatMapConcat { privateActivityRepository.startRecordingDistanceDelta() }
            .onEmpty { emit(Unit) }

    private fun stopRecordingDistanceDelta() = privateActivityRepository.stopRecordingDistanceDelta()

    /**
     * Two jobs let stopWorkout halt the ticking while data and goal notices keep flowing; the
     * require blocks a second start while either job is active.
     */
    private fun startWorkoutJob() {
        require(workoutJob?.isActive != true && updateWorkoutSessionJob?.isActive != true)
        workoutJob = launch { merge(notifyWorkoutData, notifyGoal).collect() }
        updateWorkoutSessionJob = launch { merge(updateWorkoutCurrentTime, updateWorkoutActivities).collect() }
        Logger.debug("\u30ef\u30fc\u30af\u30a2\u30a6\u30c8\u306e\u30b8\u30e7\u30d6\u3092\u958b\u59cb\u5b8c\u4e86")
    }

    /**
     * cancelAndJoin waits for a running tick to end before the caller updates the session;
     * clearing the field makes isCancelUpdateRunning false.
     */
    private suspend fun cancelUpdateWorkoutSessionJob() {
        updateWorkoutSessionJob?.cancelAndJoin()
        updateWorkoutSessionJob = null
    }

    private suspend fun cancelWorkoutJob() {
        workoutJob?.cancelAndJoin()
        workoutJob = null
    }

    /**
     * googleFit and workoutApi are assigned before the host handlers are registered, so incoming
     * calls find them. Any stored session is then handed to restoreSession.
     */
    fun setup(googleFit: HealthDataProvider, api: BinaryMessenger) {
        this.googleFit = googleFit
        workoutApi = Pigeon.WorkoutApi(api)
        Pigeon.WorkoutApiHost.setUp(api, this)
        workoutSessionRepository
            .getSession()
            .onEach { session -> restoreSession(session, googleFit, this) }
            .launchIn(this)
    }

    /**
     * Both jobs are stopped before the delete runs. Each delete emission sends null data with the
     * callback, and failures go to both the callback and the crash reporter.
     */
    override fun cancelWorkout(callback: Pigeon.VoidResult) {
        workoutSessionRepository
            .delete()
            .onStart {
                cancelUpdateWorkoutSessionJob()
                cancelWorkoutJob()
            }
            .onEach { resetWorkoutData(callback) }
            .catch { callback.error(it); CrashReporter.recordException(it) }
            .launchIn(this)
    }

    /**
     * The check demands that stopWorkout has already ended the ticking job. Its
     * IllegalStateException, like the one from checkNotNull when no session exists, is thrown
     * upstream of catch and goes to saveWorkoutDataErrorHandler. The session is saved, then
     * deleted, then the host is reset.
     */
    override fun saveWorkoutData(callback: Pigeon.VoidResult) {
        workoutSessionRepository
            .getSession()
            .onStart {
                check(!isCancelUpdateRunning())
                cancelWorkoutJob()
            }
            .flatMapConcat { session -> privateWorkoutRepository.save(checkNotNull(session)) }
            .flatMapConcat { workoutSessionRepository.delete() }
            .onEach { resetWorkoutData(callback) }
            .catch { saveWorkoutDataErrorHandler(callback, it) }
            .launchIn(this)
    }

    override fun startWorkout(callback: Pigeon.WorkoutResult<Pigeon.WorkoutStatusResponse>) {
        startWorkoutInternal(callback, Goal.UnsetGoal)
    }

    /**
     * Starts distance recording only with permission, then answers with the sync and permission
     * status; without permission it goes straight to the status step.
     */
    override fun checkWorkoutStatus(callback: Pigeon.WorkoutResult<Pigeon.WorkoutStatusResponse>) {
        flowOf(permissionManager.hasPermissions())
            .flatMapConcat { hasPermission ->
                if (hasPermission) startRecordingDistanceDelta() else flowOf(Unit)
            }
            .flatMapConcat { workoutAPIStatus() }
            .onEach { status -> callback.success(buildStatusResponse(status)) }
            .catch { callback.error(it); CrashReporter.recordException(it) }
            .launchIn(this)
    }

    /**
     * Follows the save path, including the check that ticking has stopped, but deletes the session
     * without persisting it.
     */
    override fun discardWorkoutData(callback: Pigeon.VoidResult) {
        workoutSessionRepository
            .delete()
            .onStart {
                check(!isCancelUpdateRunning())
                cancelWorkoutJob()
            }
            .onEach { resetWorkoutData(callback) }
            .catch { callback.error(it); CrashReporter.recordException(it) }
            .launchIn(this)
    }

    override fun startWorkoutWithTime(time: Long, callback: Pigeon.WorkoutResult<Pigeon.WorkoutStatusResponse>) {
        startWorkoutInternal(callback, Goal.TimeGoal(time))
    }

    /**
     * Cancelling the ticker first freezes the session's current time. Distance recording stops on
     * every emission, null included, but filterNotNull means null data gives no update and no
     * callback. workoutJob keeps running, so goal and data notices continue.
     */
    override fun stopWorkout(callback: Pigeon.VoidResult) {
        workoutSessionRepository
            .getSessionData()
            .onStart { cancelUpdateWorkoutSessionJob() }
            .onEach { stopRecordingDistanceDelta().collect() }
            .filterNotNull()
            .flatMapConcat { data ->
                workoutSessionRepository.update(MarkSessionStopped(data))
            }
            .onEach { callback.success() }
            .catch(StopWorkoutErrorHandler(callback))
            .launchIn(this)
    }

    override fun startWorkoutWithDistance(distance: Long, callback: Pigeon.WorkoutResult<Pigeon.WorkoutStatusResponse>) {
        startWorkoutInternal(callback, Goal.DistanceGoal(distance))
    }

    /**
     * Only OK opens a session; FORBIDDEN is still answered through success, carrying that status.
     * A start while jobs run fails the require in startWorkoutJob, and the inner catch hands that
     * failure to StartWorkoutErrorHandler.
     */
    private fun startWorkoutInternal(callback: Pigeon.WorkoutResult<Pigeon.WorkoutStatusResponse>, goal: Goal) {
        workoutAPIStatus()
            .onEach { status ->
                if (status == Pigeon.WorkoutAPIStatus.OK) {
                    workoutSessionRepository
                        .start(
                            localize(R.string.workout_session_name),
                            null,
                            WorkoutSession.Activity.RUNNING,
                            now.current(),
                            goal
                        )
                        .onEach {
                            // Runs only after the repository has emitted for the new session, so
                            // the notify flows start with the session already stored.
                            startWorkoutJob()
                            callback.success(buildStatusResponse(status))
                        }
                        .catch(StartWorkoutErrorHandler(callback))
                        .collect()
                } else {
                    callback.success(buildStatusResponse(status))
                }
            }
            .launchIn(this)
    }
}
