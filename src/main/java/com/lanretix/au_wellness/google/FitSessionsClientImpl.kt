/*
 * Wraps the Google Fit sessions client in cold flows that run on the injected dispatcher: one
 * inserts a session, one reads sessions in a time range, and one gathers sleep segment data points
 * over overlapping week windows. Each call builds a request, gets a sessions client from the auth
 * manager's context and signed-in account, and awaits the returned task. A response with a
 * non-success status becomes a FitnessException that ends the flow.
 */
package com.lanretix.au_wellness.google

import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataType
import com.lanretix.au_wellness.extension.toListFlow
import com.google.android.gms.fitness.Fitness
import app.fitness.parcel.FitSession
import fitrequest.FitSessionInsertRequest
import fitrequest.FitSessionReadRequest
import java.time.OffsetDateTime
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import logging.Logger
import kotlinx.coroutines.tasks.await

class FitSessionsClientImpl(
    private val googleSignInClientWrapper: FitnessAuthManager,
    coroutineDispatcher: CoroutineDispatcher
) : SessionDataSource {

    private val coroutineDispatcher: CoroutineDispatcher = coroutineDispatcher

    /**
     * Nothing is inserted until the flow is collected, and each collection inserts again. An
     * insert failure surfaces as an exception from await rather than as an emitted value.
     */
    override fun observeSessionData(session: FitSession): Flow<Unit> {
        val request = FitSessionInsertRequest.Builder()
            .setSession(session)
            .build()
        return flowOf(request)
            .map {
                Fitness.getSessionsClient(
                    googleSignInClientWrapper.getContext(),
                    googleSignInClientWrapper.getSignedInAccount()
                ).insertSession(it).await()
            }
            .onEach { Logger.debug("GoogleFitにセッションを挿入") }
            .flowOn(coroutineDispatcher)
    }

    /**
     * Both bounds are cut to whole epoch seconds. A null name keeps every session, and any other
     * value keeps only exact, case-sensitive name matches.
     */
    override fun readSessions(
        startTime: OffsetDateTime,
        endTime: OffsetDateTime,
        name: String?
    ): Flow<FitSession> {
        val readRequest = FitSessionReadRequest.Builder()
            .setTimeInterval(startTime.toEpochSecond(), endTime.toEpochSecond(), TimeUnit.SECONDS)
            .fromAllApps()
            .build()
        return flowOf(readRequest)
            .map {
                Fitness.getSessionsClient(
                    googleSignInClientWrapper.getContext(),
                    googleSignInClientWrapper.getSignedInAccount()
                ).readSession(it).await()
            }
            .onEach { Logger.debug("GoogleFitからセッションを取得") }
            .flatMapConcat { response ->
                if (!response.status.isSuccess) {
                    throw FitnessException("fetching fitness session is failure")
                }
                response.sessions.asFlow()
            }
            .filter { it: FitSession ->
                if (name == null) {
                    true
                } else {
                    it.name == name
                }
            }.filter { it: FitSession ->
                it.getStartTime(TimeUnit.MILLISECONDS) < it.getEndTime(TimeUnit.MILLISECONDS)
            }.flowOn(coroutineDispatcher)
    }

    override fun readSessionDataPoints(
        startTime: OffsetDateTime,
        endTime: OffsetDateTime
    ): Flow<List<Pair<FitSession, List<DataPoint>>>> {
        // Unlike the other methods, the client is obtained and the range is checked when this
        // method is called, not when the flow is collected. So the require can throw straight to
        // the caller.
        val sessionClient = Fitness.getSessionsClient(
            googleSignInClientWrapper.getContext(),
            googleSignInClientWrapper.getSignedInAccount()
        )

        require(!startTime.isAfter(endTime)) { "start must be before or equal to end" }
        // Split the range into windows of at most 7 days, each starting one day before the previous one ends
        val weeks = mutableListOf<Pair<OffsetDateTime, OffsetDateTime>>()
        // Each pass moves the cursor forward six days, so the loop always ends. For example, day 0
        // to day 19 gives the windows [0,7], [6,13] and [12,19]. Equal bounds give a single empty
        // window.
        var cursor = startTime
        while (true) {
            val next = (cursor.plusDays(7))
                .coerceAtMost(endTime)
            weeks.add(cursor to next)
            // coerceAtMost returns the endTime instance once the seven-day step passes it, so this
            // check becomes true on the last window.
            if (next == endTime) {
                break
            }
            cursor = next.minusDays(1)
        }

        // The windows are queried one after another, in order. Because the windows overlap, a
        // session can come back in more than one response.
        return weeks.asFlow()
            .map { (start, end) ->
                FitSessionReadRequest.Builder()
                    .includeServerData()
                    .includeSleep()
                    .fromAllApps()
                    .read(DataType.TYPE_SLEEP_SEGMENT)
                    .setTimeInterval(start.toEpochSecond(), end.toEpochSecond(), TimeUnit.SECONDS)
                    .build()
            }
            .map { sessionClient.readSession(it).await() }
            .flatMapConcat { response ->
                if (!response.status.isSuccess)
                    // A failure in any one window stops the whole flow, and results from earlier
                    // windows are not emitted.
                    throw FitnessException("fetching fitness session is failure")
                // Only sessions named "sleep" are kept, each paired with its DataType.TYPE_SLEEP_SEGMENT
                // points from all of its data sets.
                response.sessions
                    .filter { it.name == "sleep" }
                    .map { session ->
                        session to response.getDataSet(session).map { dataSet ->
                            dataSet.dataPoints.filter { dataPoint ->
                                dataPoint.dataType == DataType.TYPE_SLEEP_SEGMENT
                            }
                        }.flatten()
                    }
                    .asFlow()
            }
            .toListFlow()
            .map { list ->
                list.distinctBy { it.first.identifier }
            }.flowOn(coroutineDispatcher)
    }
}
