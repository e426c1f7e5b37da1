/*
 * Keeps one nullable WorkoutSessionData value in a DataStore file and exposes reads and writes as
 * cold flows on the injected dispatcher. Reads come from the store's data flow: getSessionData
 * stops after the current value, while observeSessionData keeps emitting. setSessionData writes
 * only when collected.
 */
package com.lanretix.au_wellness.repository.datastore

import android.content.Context
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.dataStoreFile
import com.lanretix.au_wellness.model.WorkoutSessionData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.take

/**
 * Workout 状態に関するデータをDataStoreで保持永続化するクラス
 */
class WorkoutSessionDataDataStoreImpl(
    context: Context,
    private val dispatcher: CoroutineDispatcher
) : WorkoutSessionDataStore {

    /**
     * An unreadable file is replaced by a null value instead of failing reads. DataStore allows
     * only one active instance per file in a process, so this class should be created once.
     */
    private val dataStore = DataStoreFactory.create(
        serializer = WorkoutDataSerializer(dispatcher),
        corruptionHandler = ReplaceFileCorruptionHandler { null },
        produceFile = { context.dataStoreFile("workout-data.dat") }
    )

    override fun getSessionData(): Flow<WorkoutSessionData?> {
        // take(1) completes after the stored value; before any write this yields null.
        return observeSessionData().take(1).flowOn(dispatcher)
    }

    override fun setSessionData(data: WorkoutSessionData?): Flow<Unit> {
        // Nothing is written until a collector subscribes; Unit is emitted only after updateData
        // has persisted the value, and passing null clears it.
        return flow {
            dataStore.updateData {
                data
            }
            emit(Unit)
        }.flowOn(dispatcher)
    }

    override fun observeSessionData(): Flow<WorkoutSessionData?> {
        // Emits the current value, then again after each write, and never completes on its own.
        return dataStore.data.flowOn(dispatcher)
    }
}
