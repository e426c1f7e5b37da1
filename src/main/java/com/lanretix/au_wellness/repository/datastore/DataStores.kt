/*
 * Storage contracts for the application state and for the workout session and its data, all
 * answered through Flow; the two session stores add an observe method beside get and set. Each
 * session setter takes the same nullable type its getter emits, so null can be written as well as
 * read.
 */
package com.lanretix.au_wellness.repository.datastore

import com.lanretix.au_wellness.model.ApplicationState
import com.lanretix.au_wellness.model.WorkoutSession
import com.lanretix.au_wellness.model.WorkoutSessionData
import kotlinx.coroutines.flow.Flow

/** The DataStore file of the application state. */
interface ApplicationStateDataStore {
    fun setApplicationState(applicationState: ApplicationState): Flow<Unit>

    fun getApplicationState(): Flow<ApplicationState>
}

/** The DataStore file of the workout session; null when there is none. */
interface WorkoutSessionStore {
    fun getSession(): Flow<WorkoutSession?>

    fun setSession(session: WorkoutSession?): Flow<Unit>

    fun observeSession(): Flow<WorkoutSession?>
}

/** The DataStore file of the workout session's data; null when there is none. */
interface WorkoutSessionDataStore {
    fun getSessionData(): Flow<WorkoutSessionData?>

    fun setSessionData(data: WorkoutSessionData?): Flow<Unit>

    fun observeSessionData(): Flow<WorkoutSessionData?>
}
