/*
 * Exposes the app's health and link state to the UI as flows, mostly by forwarding to objects held
 * by the App instance: the googleFit component, the permission manager, the workout controller and
 * several record repositories. Repository flows are wrapped in a per-type daily flow class through
 * let. shouldDisplayLinkDialog and startRecordingHealthActivities lock the shared mutex when
 * collection starts and unlock it on completion, so collections of those two never overlap. The
 * other flows take no lock. linkGoogleFit passes the component to the workout controller, and
 * onCleared calls cancel on that controller.
 */
package com.lanretix.au_wellness

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.lanretix.au_wellness.component.HealthDataProvider
import com.lanretix.au_wellness.component.PermissionManager
import com.lanretix.au_wellness.link.LinkRequest
import com.lanretix.au_wellness.repository.ActivityRequest
import com.lanretix.au_wellness.repository.OmronDataRequest

import java.time.OffsetDateTime

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.job
import kotlinx.coroutines.sync.Mutex

class MainViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Computed on every access from getApplication(), not cached in a field.
     */
    private val app: App
        get() = getApplication()

    /**
     * Read from app.googleFit on each access, so every flow below uses whatever instance the App
     * holds at call time.
     */
    private val component: HealthDataProvider
        get() = app.googleFit

    // Serializes the flows that share the health data component
    internal val mutex = Mutex()

    /**
     * Returns nothing; the workout controller receives the current component together with the
     * request.
     */
    fun linkGoogleFit(request: LinkRequest) {
        app.workoutController.setup(
            component,
            request
        )
    }

    /**
     * Emits true only while the permission manager reports connected and sync is not yet enabled
     * (connected=true, sync=false gives true). The mutex is held from start to completion, so this
     * never overlaps startRecordingHealthActivities: a second collector suspends in onStart until
     * the first finishes. Errors become false, and the lock is released afterwards by the collector
     * that holds it; one cancelled while still waiting leaves it alone.
     */
    fun shouldDisplayLinkDialog() =
        combine(
            app.permissionManager.observeConnected(), component.observeSyncEnabled()
        ) { a, b -> a && !b }
            .onStart { mutex.lock(currentCoroutineContext().job) }
            .catch { emit(false) }
            .onCompletion { currentCoroutineContext().job.let { if (mutex.holdsLock(it)) mutex.unlock(it) } }

    /**
     * Takes no lock and ignores sync state, unlike shouldDisplayLinkDialog; an error from the
     * permission manager becomes one final false.
     */
    fun shouldDisplayLinkDialogSettingButton(): Flow<Boolean> {
        return app.permissionManager.observeConnected()
            .catch { emit(false) }
    }


    /**
     * Errors end this flow without emitting. onCompletion runs after catch either way, so a
     * failure never leaves the mutex held, and a collector cancelled while waiting for it releases
     * nothing.
     */
    fun startRecordingHealthActivities() =
        component.observeDailyData()
            .onStart { mutex.lock(currentCoroutineContext().job) }
            .catch { StartRecordingErrorReporter.report(it) }
            .onCompletion { currentCoroutineContext().job.let { if (mutex.holdsLock(it)) mutex.unlock(it) } }

    /**
     * Not guarded by the mutex, so it can be collected while a locked flow is running; errors
     * reach the collector unchanged.
     */
    fun getHealthActivities() = component.observeWeeklyData()

    /**
     * Runs when the view model is destroyed, ending whatever the workout controller holds for this
     * screen.
     */
    override fun onCleared() = app.workoutController.cancel()

    fun noneAndroidPermissionsRequest() = app.permissionManager.getRationaleState()

    /**
     * Needs the live MainActivity.
     */
    fun getGoogleFitPermissionsRequest(activity: MainActivity) =
        app.permissionManager.createRequest(activity)

    fun allAndroidPermissionsRequest() = app.permissionManager.getPermissionState()

    /**
     * Each getDaily method below asks a repository for records between startTime and endTime and
     * wraps the result with the matching flow constructor; most pass an ActivityRequest type as
     * the last argument.
     */
    fun getDailyBloodPressure(startTime: OffsetDateTime, endTime: OffsetDateTime) =
        app.privateActivityRepository.observeRecords(
            startTime,
            endTime,
            ActivityRequest.BloodPressureType
        ).let(::DailyBloodPressureFlow)

    fun getDailyBodyFatPercentage(startTime: OffsetDateTime, endTime: OffsetDateTime) =
        app.privateActivityRepository.observeRecords(
            startTime,
            endTime,
            ActivityRequest.BodyFatPercentageType
        ).let(::DailyBodyFatPercentageFlow)

    fun getDailyBodyMass(startTime: OffsetDateTime, endTime: OffsetDateTime) =
        app.privateActivityRepository.observeRecords(
            startTime,
            endTime,
            ActivityRequest.BodyMassType
        ).let(::DailyBodyMassFlow)

    fun getDailyCalories(startTime: OffsetDateTime, endTime: OffsetDateTime) =
        app.privateActivityRepository.observeRecords(
            startTime,
            endTime,
            ActivityRequest.CaloriesType
        ).let(::DailyCaloriesFlow)


    /**
     * Sleep comes from its own repository and takes no type argument.
     */
    fun getDailySleepAnalysis(startTime: OffsetDateTime, endTime: OffsetDateTime) =
        app.privateSleepRepository.observeSleep(
            startTime,
            endTime
        ).let(::DailySleepAnalysisFlow)


    fun getDailySteps(startTime: OffsetDateTime, endTime: OffsetDateTime) =
        app.privateActivityRepository.observeRecords(
            startTime,
            endTime,
            ActivityRequest.StepType
        ).let(::DailyStepsFlow)

    fun getDailyWorkouts(startTime: OffsetDateTime, endTime: OffsetDateTime) =
        app.privateWorkoutRepository.observeWorkouts(
            startTime,
            endTime,
            null
        ).let(::DailyWorkoutsFlow)


    fun isOmronLinked() = app.omronConnectRepository.isLinked()

    /**
     * The Omron repository takes the request type first and the time range after it, the reverse
     * of observeRecords.
     */
    fun getOmronDailyBloodPressure(startTime: OffsetDateTime, endTime: OffsetDateTime) =
        app.omronConnectRepository.observeData(
            OmronDataRequest.BloodPressureType,
            startTime,
            endTime
        ).let(::OmronDailyBloodPressureFlow)

    fun getOmronDailyBodyFatPercentage(startTime: OffsetDateTime, endTime: OffsetDateTime) =
        app.omronConnectRepository.observeData(
            OmronDataRequest.BodyFatPercentageType,
            startTime,
            endTime
        ).let(::OmronDailyBodyFatPercentageFlow)

    fun getOmronDailyBodyMass(startTime: OffsetDateTime, endTime: OffsetDateTime) =
        app.omronConnectRepository.observeData(
            OmronDataRequest.BodyMassType,
            startTime,
            endTime
        ).let(::OmronDailyBodyMassFlow)

    /**
     * Same sync source as shouldDisplayLinkDialog but without the lock; an error becomes one final
     * false.
     */
    fun isGoogleFitLinked() = component.observeSyncEnabled()
        .catch { emit(false) }

    /**
     * Hands viewModelScope to the component, a scope that is cancelled when this view model is
     * cleared, together with both permission objects.
     */
    fun requestAllPermissions(
        allAndroidPermissionsRequest: PermissionManager.PermissionStates,
        allGoogleFitPermissionsRequest: PermissionManager.PermissionRequester
    ): Flow<Boolean> {
        return component.observeSync(viewModelScope, allAndroidPermissionsRequest, allGoogleFitPermissionsRequest)
    }

    /**
     * The height goes to the repository as given; no range check is made here.
     */
    fun recordHeight(height: Double) =
        app.bodyMeasurementRepository.recordHeight(height).let(::RecordHeightFlow)
}
