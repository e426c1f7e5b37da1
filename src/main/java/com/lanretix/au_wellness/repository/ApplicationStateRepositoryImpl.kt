/*
 * Wraps the application-state data store so that saving a state and observing the stored state
 * both run their upstream work on the injected dispatcher.
 */
package com.lanretix.au_wellness.repository

import com.lanretix.au_wellness.model.ApplicationState
import com.lanretix.au_wellness.repository.datastore.ApplicationStateDataStoreImpl
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

class ApplicationStateRepositoryImpl(
    private val applicationStateDataStore: ApplicationStateDataStoreImpl,
    private val dispatcher: CoroutineDispatcher
) : ApplicationStateRepository {

    override fun updateState(applicationState: ApplicationState): Flow<Unit> {
        // flowOn moves only the upstream data store flow onto the dispatcher, while the collector
        // keeps its own context.
        return applicationStateDataStore.setApplicationState(applicationState).flowOn(dispatcher)
    }

    override fun observeState(): Flow<ApplicationState> {
        return applicationStateDataStore.getApplicationState().flowOn(dispatcher)
    }
}
