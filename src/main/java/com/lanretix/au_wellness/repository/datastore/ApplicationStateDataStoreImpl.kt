/*
 * Stores one ApplicationState in a file-backed DataStore and exposes reads and writes as cold
 * Flows that run on the injected dispatcher. ApplicationStateSerializer does the byte conversion.
 * If it throws CorruptionException, the corruption handler resets the file to ApplicationState(0).
 * Writes replace the whole value, and reads emit it once.
 */
package com.lanretix.au_wellness.repository.datastore

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.dataStoreFile

import com.lanretix.au_wellness.model.ApplicationState

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.take


class ApplicationStateDataStoreImpl(context: Context, coroutineDispatcher: CoroutineDispatcher) : ApplicationStateDataStore {

    private val dataStore: DataStore<ApplicationState>
    private val dispatcher: CoroutineDispatcher = coroutineDispatcher

    init {
        dataStore = DataStoreFactory.create(
            serializer = ApplicationStateSerializer(coroutineDispatcher),
            corruptionHandler = ReplaceFileCorruptionHandler { ApplicationState(0) },
            produceFile = { context.dataStoreFile("application-state.dat") }
        )
    }

    override fun setApplicationState(applicationState: ApplicationState): Flow<Unit> {
        return flow {
            // The current value is ignored and the given state is stored whole; Unit is emitted
            // only after updateData returns, so it confirms the write.
            dataStore.updateData { applicationState }
            emit(Unit)
        }.flowOn(dispatcher)
    }

    override fun getApplicationState(): Flow<ApplicationState> {
        // take(1) turns DataStore's never-ending data stream into a one-shot read that completes
        // after the first value.
        return dataStore.data.flowOn(dispatcher).take(1).flowOn(dispatcher)
    }
}
