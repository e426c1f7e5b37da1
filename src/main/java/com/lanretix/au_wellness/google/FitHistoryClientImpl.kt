/*
 * Reads fitness history from, and writes height to, the Google Fit history client, with each
 * operation returned as a cold Flow that runs on the injected dispatcher. fetch splits the time
 * range at midnight boundaries, builds one read request per day slice and data type, combines
 * those requests in groups of five, then flattens the responses into a stream of data points.
 * Every request and insert first gets the signed-in account and context from FitnessAuthManager,
 * so no API call happens until the flow is collected. insertHeight converts the height to metres
 * and stores one raw point stamped with the current time.
 */
package com.lanretix.au_wellness.google

import android.content.Context
import clock.NowProvider
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.HealthDataTypes
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResponse
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.tasks.await
import logging.Logger

class FitHistoryClientImpl(
    private val googleSignInClientWrapper: FitnessAuthManager,
    private val now: NowProvider,
    private val coroutineDispatcher: CoroutineDispatcher,
) : FitnessDataSource {

    override fun fetch(
        start: OffsetDateTime,
        end: OffsetDateTime,
        dataTypes: List<DataType>,
    ): Flow<DataPoint> = when {
        start.isEqual(end) -> emptyFlow() // if the start and end are exactly the same, the result will be empty
        else -> {
            // 期間を1日ごとに分割する
            val start2EndList = buildList {
                // The first slice runs from start to the next midnight in start's offset. For
                // example, start 10:00 on day 1 and end 05:00 on day 3 give [10:00 d1, 00:00 d2],
                // [00:00 d2, 00:00 d3] and [00:00 d3, 05:00 d3].
                var startToEnd = start to start.truncatedTo(ChronoUnit.DAYS).plusDays(1L)
                while (startToEnd.second.isBefore(end)) {
                    add(startToEnd)
                    startToEnd =
                        startToEnd.second to startToEnd.second.truncatedTo(ChronoUnit.DAYS)
                            .plusDays(1L)
                }
                // The loop stops before adding the slice that reaches past end, so this adds that
                // slice cut off at end.
                if (startToEnd.first.isEqual(end).not()) {
                    add(startToEnd.first to end)
                }
            }
            // Requests are ordered by day slice and, within a slice, in dataTypes order. groupBy
            // keeps that order, so 3 slices × 4 types = 12 requests make groups of 5, 5 and 2.
            val requests = start2EndList.asSequence()
                .flatMap { (start, end) ->
                    dataTypes.asSequence().map {
                        // 期間はエポック秒で指定
                        val request = DataReadRequest.Builder()
                            .read(it)
                            .setTimeRange(start.toEpochSecond(), end.toEpochSecond(), TimeUnit.SECONDS)
                            .build()
                        request
                    }
                }
                .mapIndexed { index, request -> index to request }
                // 5件ずつのグループにまとめる
                .groupBy { (index, _) -> index / 5 }
            // Each group's combine emits once, an array of that group's responses, after every
            // request in the group has answered. The outer combine then waits for every group
            // before anything flows downstream.
            val flows = requests.values
                .map { indexRequests -> indexRequests.map { it.second } }
                .map { groupRequests ->
                    combine(
                        groupRequests.map { request ->
                            requestFlow(request)
                        }
                    ) { responses ->
                        responses
                    }
                }
            // Each requestFlow emits once, so combine yields one list of every response in request
            // order. A single failed status throws, but points from earlier responses have already
            // been emitted. Points whose original stream name is "user_input" are dropped unless their
            // type is one of the listed ones.
            combine(flows) { it.flatten() }
                .flatMapConcat { it.asFlow() }
                .flatMapConcat { response ->
                    if (response.status
                            .isSuccess
                            .not()
                    ) {
                        throw FitnessException("fetching fitness activities is failure")
                    }
                    // The points of all data sets in a response are merged, keeping their order.
                    response.dataSets
                        .flatMap { it.dataPoints }
                        .asFlow()
                }
                .filter {
                    // 指定したデータ型以外はユーザー入力のデータを除外する
                    it.dataType in listOf(
                        DataType.TYPE_CALORIES_EXPENDED,
                        DataType.TYPE_WEIGHT,
                        DataType.TYPE_BODY_FAT_PERCENTAGE,
                        HealthDataTypes.TYPE_BLOOD_PRESSURE,
                    ) || it.originalDataSource
                        .streamName != "user_input"
                }
                .flowOn(coroutineDispatcher)
        }
    }

    /**
     * Each collection fetches the account and client again. await suspends until the Task finishes
     * and rethrows its failure into the flow.
     */
    private fun requestFlow(request: DataReadRequest): Flow<DataReadResponse> = flow {
        val account = googleSignInClientWrapper.getSignedInAccount()
        val client = Fitness.getHistoryClient(googleSignInClientWrapper.getContext(), account)
        val responses = client.readData(request)
        emit(responses.await())
    }

    /**
     * The height is taken in centimetres, as the log message shows, and stored in metres, so 170.0
     * becomes 1.7f.
     */
    override fun insertHeight(height: Double): Flow<Unit> = flow {
        emit(googleSignInClientWrapper.getSignedInAccount())
    }.flatMapConcat { account ->
        insertFloatData(
            context = googleSignInClientWrapper.getContext(),
            dataType = DataType.TYPE_HEIGHT,
            field = Field.FIELD_HEIGHT,
            value = height.toFloat() / 100,
            measurementTime = now.current(),
            googleSignInClient = account
        )
    }.onEach {
        // This runs only after the insert's Unit is emitted, so the message follows a completed
        // write.
        Logger.debug("GoogleFitに身長を挿入しました($height cm)")
    }.flowOn(coroutineDispatcher)

    /**
     * Builds a raw data source for this app's package and wraps one point in a data set. It emits
     * Unit only after insertData has completed.
     */
    private fun insertFloatData(
        measurementTime: OffsetDateTime,
        context: Context,
        dataType: DataType,
        field: Field,
        value: Float,
        googleSignInClient: GoogleSignInAccount,
    ): Flow<Unit> = flow {
        val start = measurementTime.toEpochSecond()
        // Start and end are the same second, so the point marks a single instant at
        // measurementTime, truncated to whole seconds.
        val end = start
        val dataSource = DataSource.Builder()
            .setAppPackageName(context)
            .setDataType(dataType)
            .setType(DataSource.TYPE_RAW)
            .build()
        val dataPoint = DataPoint.builder(dataSource)
            .setField(field, value)
            .setTimeInterval(start, end, TimeUnit.SECONDS)
            .build()
        val client = Fitness.getHistoryClient(context, googleSignInClient)
        val dataSet = DataSet.builder(dataSource)
            .add(dataPoint)
            .build()
        client.insertData(dataSet)
            .await()
        emit(Unit)
    }
}
