/*
 * Contracts for the health data sources and for the workout kept on the device. Every method but
 * isLinked answers through a Flow, so results arrive only by collecting. WorkoutSessionRepository
 * changes its stored session and data through the transforms passed to update and updateData;
 * MarkSessionStopped and ReplaceSessionActivities fit those shapes.
 */
package com.lanretix.au_wellness.repository

import app.health.model.PrivateSleep
import app.health.model.PrivateWorkout
import com.lanretix.au_wellness.challenge.Goal
import com.lanretix.au_wellness.model.ApplicationState
import com.lanretix.au_wellness.model.PrivateActivity
import com.lanretix.au_wellness.model.WorkoutSession
import com.lanretix.au_wellness.model.WorkoutSessionData
import java.time.OffsetDateTime
import kotlinx.coroutines.flow.Flow

/** Google Fit activity records and their recording subscriptions. */
interface PrivateActivityRepository {
    /**
     * Each of these four returns Flow<Unit>, which signals completion and carries no data.
     */
    fun startRecording(): Flow<Unit>

    fun stopRecording(): Flow<Unit>

    fun startRecordingDistanceDelta(): Flow<Unit>

    fun stopRecordingDistanceDelta(): Flow<Unit>

    fun isRecordingDistanceDelta(): Flow<Boolean>

    fun observeRecording(): Flow<Boolean>

    /**
     * The request fixes the element type: an ActivityRequest<Response> yields
     * Flow<List<Response>>, so one method serves each record kind.
     */
    fun <Response> observeRecords(
        startTime: OffsetDateTime,
        endTime: OffsetDateTime,
        requestType: ActivityRequest<Response>,
    ): Flow<List<Response>>

    fun getPrivateActivities(startTime: OffsetDateTime, endTime: OffsetDateTime): Flow<List<PrivateActivity>>
}

/** Whether each Google Fit permission was asked for, kept across starts. */
interface ApplicationStateRepository {
    fun updateState(applicationState: ApplicationState): Flow<Unit>

    fun observeState(): Flow<ApplicationState>
}

/** Body measurements written to Google Fit. */
interface BodyMeasurementRepository {
    /**
     * A non-null result can only be INSERT, the enum's one value; the type also allows null.
     */
    fun recordHeight(height: Double): Flow<BodyMeasurementRecordType?>
}

/** What recording a body measurement did. */
enum class BodyMeasurementRecordType {
    INSERT,
}

/** The Omron Connect app's vital data. */
interface OmronConnectRepository {
    /**
     * The one method in this file that answers directly rather than through a Flow.
     */
    fun isLinked(): Boolean

    /**
     * As with observeRecords, the request's type parameter decides the list's element type.
     */
    fun <Response> observeData(
        request: OmronDataRequest<Response>,
        start: OffsetDateTime,
        end: OffsetDateTime,
    ): Flow<List<Response>>
}

/** Sleep sessions from Google Fit. */
interface SleepRepository {
    fun observeSleep(start: OffsetDateTime, end: OffsetDateTime): Flow<List<PrivateSleep>>
}

/** Workouts kept in Google Fit. */
interface WorkoutRepository {
    fun save(session: WorkoutSession): Flow<Unit>

    fun observeWorkouts(
        startTime: OffsetDateTime,
        endTime: OffsetDateTime,
        activity: WorkoutSession.Activity?,
    ): Flow<List<PrivateWorkout>>
}

/** The workout being recorded and its data, kept on the device. */
interface WorkoutSessionRepository {
    fun start(
        name: String,
        description: String?,
        activity: WorkoutSession.Activity,
        startTime: OffsetDateTime,
        goal: Goal,
    ): Flow<WorkoutSession>

    /**
     * Elements are nullable, so collectors must handle a null session or null data.
     */
    fun getSession(): Flow<WorkoutSession?>

    fun getSessionData(): Flow<WorkoutSessionData?>

    fun observe(): Flow<WorkoutSession?>

    fun observeData(): Flow<WorkoutSessionData?>

    /**
     * The transform must return non-null data; ReplaceSessionActivities is one such transform.
     */
    fun updateData(update: (WorkoutSessionData) -> WorkoutSessionData): Flow<Unit>

    /**
     * Unlike updateData, this transform may return null; MarkSessionStopped fits it.
     */
    fun update(update: (WorkoutSession) -> WorkoutSession?): Flow<Unit>

    fun delete(): Flow<Unit>
}
