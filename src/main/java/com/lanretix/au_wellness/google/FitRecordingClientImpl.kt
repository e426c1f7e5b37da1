/*
 * Mirrors Google Fit recording subscriptions as cold flows: some methods report whether given data
 * types are subscribed, the others subscribe or unsubscribe them. Both helpers resolve the
 * signed-in account and recording client when the method is called, and fall back to a constant
 * flow if that fails. The API tasks are awaited only on collection, on the injected dispatcher.
 */
package com.lanretix.au_wellness.google

import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.tasks.await

class FitRecordingClientImpl(
    private val googleSignInClientWrapper: FitnessAuthManager,
    private val coroutineDispatcher: CoroutineDispatcher,
) : FitnessStateSource {
    /**
     * Step count and calories together; used by the connection check, by the calories unsubscribe
     * and by the sessions subscribe.
     */
    private val dataTypes: List<DataType> =
        listOf(
            DataType.TYPE_STEP_COUNT_DELTA,
            DataType.TYPE_CALORIES_EXPENDED,
        )

    override fun observeConnected(): Flow<Boolean> = isSubscribed(dataTypes)

    override fun observePermissionsGranted(): Flow<Boolean> =
        isSubscribed(listOf(DataType.TYPE_DISTANCE_DELTA))

    override fun observeCalories(): Flow<Unit> =
        subscribeOrUnsubscribe(
            dataTypes = dataTypes,
            subscribe = false,
        )

    override fun observeDistance(): Flow<Unit> =
        subscribeOrUnsubscribe(
            dataTypes = listOf(DataType.TYPE_DISTANCE_DELTA),
            subscribe = false,
        )

    override fun observeStepCount(): Flow<Unit> =
        subscribeOrUnsubscribe(
            dataTypes = listOf(DataType.TYPE_DISTANCE_DELTA),
            subscribe = true,
        )

    override fun observeSessions(): Flow<Unit> =
        subscribeOrUnsubscribe(
            dataTypes = dataTypes,
            subscribe = true,
        )

    /**
     * Emits true only if every requested type appears among the current subscriptions; an
     * exception while getting the account or client gives a single false instead.
     */
    private fun isSubscribed(dataTypes: List<DataType>): Flow<Boolean> {
        val recordingClient = runCatching {
            googleSignInClientWrapper.getSignedInAccount()
        }.mapCatching { googleSignInAccount ->
            Fitness.getRecordingClient(googleSignInClientWrapper.context, googleSignInAccount)
        }.getOrNull()
        return if (recordingClient != null) {
            // listSubscriptions runs once per collection, so each collector gets a fresh answer; a
            // failed task throws into the collector.
            flow {
                emit(
                    recordingClient.listSubscriptions().await()
                        .map { subscription -> subscription.dataType }
                        .containsAll(dataTypes),
                )
            }.flowOn(coroutineDispatcher)
        } else {
            flowOf(false)
        }
    }

    private fun subscribeOrUnsubscribe(
        dataTypes: List<DataType>,
        subscribe: Boolean,
    ): Flow<Unit> {
        // Unlike isSubscribed, only a throw from getSignedInAccount becomes null here; one from
        // getRecordingClient reaches the caller.
        val recordingClient = runCatching {
            googleSignInClientWrapper.getSignedInAccount()
        }.map { googleSignInAccount ->
            Fitness.getRecordingClient(googleSignInClientWrapper.context, googleSignInAccount)
        }.getOrNull()

        return if (recordingClient != null) {
            // Emits once every per-type subscription task has completed.
            combine(
                dataTypes
                    .map { dataType ->
                        flow {
                            // A failed subscribe or unsubscribe task throws and cancels the
                            // combined flow.
                            emit(
                                if (subscribe) recordingClient.subscribe(dataType).await()
                                else recordingClient.unsubscribe(dataType).await(),
                            )
                        }
                    },
            ) {}
                .flowOn(coroutineDispatcher)
        } else {
            // Without a client, emits Unit without touching the API, just as a success does.
            flowOf(Unit)
        }
    }
}
