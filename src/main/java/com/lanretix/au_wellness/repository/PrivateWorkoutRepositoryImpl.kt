/*
 * Converts workout sessions to and from the fitness session client. Saving builds a FitSession
 * from a WorkoutSession and returns the client's flow. Observing reads sessions in a time range,
 * optionally filtered by activity, and converts each one to a UTC WorkoutSession. It drops
 * sessions that ended before the range and attaches the private activities within each session's
 * bounds. The results are then gathered into a list flow, and both paths run upstream on the
 * injected dispatcher.
 */
package com.lanretix.au_wellness.repository

import app.health.model.PrivateWorkout
import com.lanretix.au_wellness.extension.toListFlow
import com.lanretix.au_wellness.google.FitSessionsClientImpl
import com.lanretix.au_wellness.model.WorkoutSession
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import app.fitness.parcel.FitSession
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.concurrent.TimeUnit

class PrivateWorkoutRepositoryImpl(
    private val privateActivityRepository: PrivateActivityRepository,
    private val sessionDataSource: FitSessionsClientImpl,
    private val dispatcher: CoroutineDispatcher
) : WorkoutRepository {

    override fun save(
        session: WorkoutSession
    ): Flow<Unit> {
        // The identifier is always set, while name and activity are set only when the session has
        // them.
        val fitSession = FitSession.Builder()
            .apply {
                setIdentifier(session.id)
                session.name?.let { setName(it) }
                session.activity?.let { setActivity(it.value) }
                // checkNotNull throws IllegalStateException for a missing start or end time before
                // any flow is returned. Times are sent as whole epoch seconds, so sub-second parts
                // are dropped; for example, 10:00:00.750 is sent as 10:00:00.
                setStartTime(checkNotNull(session.startTime).toEpochSecond(), TimeUnit.SECONDS)
                setEndTime(checkNotNull(session.endTime).toEpochSecond(), TimeUnit.SECONDS)
            }
            .build()

        return sessionDataSource.observeSessionData(fitSession)
            .flowOn(dispatcher)
    }

    /**
     * For each kept session, first() suspends until the activity flow emits, and throws
     * NoSuchElementException if that flow completes empty. The checkNotNull calls there cannot
     * fail, because the mapping always sets both times.
     */
    override fun observeWorkouts(
        startTime: OffsetDateTime,
        endTime: OffsetDateTime,
        activity: WorkoutSession.Activity?
    ): Flow<List<PrivateWorkout>> = sessionDataSource.readSessions(
        startTime,
        endTime,
        activity?.value
    ).map { session: FitSession ->
        WorkoutSession(
            id = session.identifier,
            activity = WorkoutSession.Activity.values().find {
                // An activity value that matches no enum entry becomes UNKNOWN rather than causing
                // a failure.
                it.value == session.activity
            } ?: WorkoutSession.Activity.UNKNOWN,
            startTime = OffsetDateTime.ofInstant(
                Instant.ofEpochMilli(session.getStartTime(TimeUnit.MILLISECONDS)),
                ZoneOffset.UTC
            ),
            endTime = OffsetDateTime.ofInstant(
                Instant.ofEpochMilli(session.getEndTime(TimeUnit.MILLISECONDS)),
                ZoneOffset.UTC
            )
        )
    }.filterNot { workoutSession ->
        // Drop sessions without an end time or that ended before the requested range
        workoutSession.endTime?.isBefore(startTime) ?: true
    }.map { workoutSession ->
        PrivateWorkout(
            session = workoutSession,
            activities = privateActivityRepository.getPrivateActivities(
                startTime = checkNotNull(workoutSession.startTime),
                endTime = checkNotNull(workoutSession.endTime)
            ).first()
        )
    }.toListFlow().flowOn(dispatcher)
}
