/*
 * Stores the current WorkoutSession, or null, in its own DataStore file and returns cold flows
 * that run on the given dispatcher. Writes go through setSession, one-shot reads through
 * getSession, and continuous reads through observeSession, all backed by the same data flow.
 */
package com.lanretix.au_wellness.repository.datastore

import android.content.Context
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.dataStoreFile
import com.lanretix.au_wellness.model.WorkoutSession
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.take

/**
 * Workout セッションに関するデータをDataStoreで保持永続化するクラス
 */
class WorkoutSessionDataStoreImpl(
    context: Context,
    private val dispatcher: CoroutineDispatcher
) : WorkoutSessionStore {

    /**
     * The corruption handler resets a damaged file to null. Only one instance per file may be
     * active in a process.
     */
    private val dataStore = DataStoreFactory.create(
        serializer = WorkoutSessionSerializer(dispatcher),
        corruptionHandler = ReplaceFileCorruptionHandler { null },
        produceFile = { context.dataStoreFile("workout-session.dat") }
    )

    /**
     * Returns just the latest stored session, then completes.
     */
    override fun getSession(): Flow<WorkoutSession?> = observeSession().take(1).flowOn(dispatcher)

    override fun setSession(session: WorkoutSession?): Flow<Unit> {
        // The whole value is replaced rather than merged. Unit signals that the write finished,
        // and a flow that is never collected writes nothing.
        return flow {
            dataStore.updateData {
                session
            }
            emit(Unit)
        }.flowOn(dispatcher)
    }

    override fun observeSession(): Flow<WorkoutSession?> {
        return dataStore.data.flowOn(dispatcher)
    }
}
