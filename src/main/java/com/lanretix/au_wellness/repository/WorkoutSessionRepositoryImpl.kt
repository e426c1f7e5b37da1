/*
 * Keeps one current workout session and its separate session data in two stores, and exposes each
 * operation as a cold flow that runs on the injected dispatcher. Every one-shot read or write
 * takes a shared mutex, so sequences such as start or delete never interleave with another
 * one-shot call. The observe functions skip the lock and stream store changes directly. Store
 * calls are consumed with single or collect, so each store flow must complete, and single also
 * requires exactly one value.
 */
package com.lanretix.au_wellness.repository

import com.lanretix.au_wellness.challenge.Goal
import com.lanretix.au_wellness.model.WorkoutSession
import com.lanretix.au_wellness.model.WorkoutSessionData
import com.lanretix.au_wellness.repository.datastore.WorkoutSessionDataDataStoreImpl
import com.lanretix.au_wellness.repository.datastore.WorkoutSessionDataStore
import com.lanretix.au_wellness.repository.datastore.WorkoutSessionDataStoreImpl
import com.lanretix.au_wellness.repository.datastore.WorkoutSessionStore
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class WorkoutSessionRepositoryImpl(
    sessionStore: WorkoutSessionDataStoreImpl,
    dataStore: WorkoutSessionDataDataStoreImpl,
    private val coroutineDispatcher: CoroutineDispatcher
) : WorkoutSessionRepository {

    /**
     * The stores are held as their interfaces, although the constructor requires the concrete
     * implementations.
     */
    private val sessionStore: WorkoutSessionStore = sessionStore
    private val dataStore: WorkoutSessionDataStore = dataStore

    /**
     * The mutex is not reentrant. It is taken each time one of the returned flows is collected,
     * and released when that collection finishes or fails.
     */
    private val mutex = Mutex()

    override fun start(
        name: String,
        description: String?,
        activity: WorkoutSession.Activity,
        startTime: OffsetDateTime,
        goal: Goal
    ): Flow<WorkoutSession> = flow {
        mutex.withLock {
            // Fresh session data is stored first; the session is built once that write completes
            val session = dataStore.setSessionData(
                WorkoutSessionData(startTime)
            ).map {
                // The value emitted by the data write is discarded, since it only signals that the
                // write has finished. Each start generates a new random id.
                WorkoutSession(
                    id = UUID.randomUUID().toString(),
                    name = name,
                    description = description,
                    activity = activity,
                    startTime = startTime,
                    goal = goal
                )
            }.single()
            sessionStore.setSession(session).collect()
            emit(session)
        }
    }.flowOn(coroutineDispatcher)

    override fun getSession(): Flow<WorkoutSession?> = flow {
        mutex.withLock {
            emit(sessionStore.getSession().single())
        }
    }.flowOn(coroutineDispatcher)

    override fun getSessionData(): Flow<WorkoutSessionData?> = flow {
        mutex.withLock {
            // Data is returned only while a session exists, so stored data with no session yields
            // null.
            emit(sessionStore.getSession().single()?.let { dataStore.getSessionData().single() })
        }
    }.flowOn(coroutineDispatcher)

    override fun observe(): Flow<WorkoutSession?> =
        sessionStore.observeSession().flowOn(coroutineDispatcher)

    override fun observeData(): Flow<WorkoutSessionData?> =
        dataStore.observeSessionData().flowOn(coroutineDispatcher)

    override fun updateData(update: (WorkoutSessionData) -> WorkoutSessionData): Flow<Unit> {
        return flow {
            mutex.withLock {
                // Nothing is written unless both a session and its data exist, but Unit is emitted
                // either way.
                sessionStore.getSession().single()?.let {
                    dataStore.getSessionData().single()?.let { data ->
                        dataStore.setSessionData(update(data))
                            .collect()
                    }
                }
                emit(Unit)
            }
        }.flowOn(coroutineDispatcher)
    }

    override fun delete(): Flow<Unit> = flow {
        mutex.withLock {
            // If this first write fails, the exception ends the flow and the session data is left
            // in place.
            sessionStore.setSession(null).collect()
            dataStore.setSessionData(null).collect()
            emit(Unit)
        }
    }.flowOn(coroutineDispatcher)

    override fun update(update: (WorkoutSession) -> WorkoutSession?): Flow<Unit> {
        return flow {
            mutex.withLock {
                val session = sessionStore.getSession().single()?.let {
                    update(it)
                }

                // A null from the update lambda leaves the stored session unchanged rather than
                // deleting it.
                if (session != null) {
                    sessionStore.setSession(session).collect()
                }

                emit(Unit)
            }
        }.flowOn(coroutineDispatcher)
    }
}
