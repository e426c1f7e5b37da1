/*
 * Exposes fitness history reads and recording-client streams as Kotlin flows, built from a history
 * data source, a recording client and a permission manager. The recording methods return the
 * client's flows as they are, except that the two Boolean ones turn an upstream error into a final
 * false. Each history read passes the fetched points through FitDataPointMapper and gathers them
 * into a list with toListFlow. Upstream work runs on the injected dispatcher. observeRecords
 * checks a permission first and skips the fetch when it is missing.
 */
package com.lanretix.au_wellness.repository

import com.google.android.gms.fitness.data.DataType
import com.lanretix.au_wellness.component.PermissionManager
import com.lanretix.au_wellness.extension.toListFlow
import com.lanretix.au_wellness.google.FitDataPointMapper
import com.lanretix.au_wellness.google.FitRecordingClientImpl
import com.lanretix.au_wellness.google.FitnessDataSource
import com.lanretix.au_wellness.model.PrivateActivity
import java.time.OffsetDateTime
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

class PrivateActivityRepositoryImpl(
    private val fitHistoryClient: FitnessDataSource,
    private val fitRecordingClient: FitRecordingClientImpl,
    private val permissionManager: PermissionManager,
    private val coroutineDispatcher: CoroutineDispatcher,
) : PrivateActivityRepository {

    override fun startRecording(): Flow<Unit> =
        fitRecordingClient.observeSessions()

    override fun isRecordingDistanceDelta(): Flow<Boolean> {
        return fitRecordingClient
            .observePermissionsGranted()
            .catch { emit(false) }
    }

    override fun <Response> observeRecords(
        startTime: OffsetDateTime,
        endTime: OffsetDateTime,
        requestType: ActivityRequest<Response>,
    ): Flow<List<Response>> {

        // Only read data whose permission has been granted
        val shouldReadData: Boolean = when (requestType) {
            // This when is used as an expression, so it must cover every ActivityRequest case, and
            // a new request type needs a branch here before it compiles.
            ActivityRequest.StepType -> {
                permissionManager.isSyncEnabled()
            }
            ActivityRequest.CaloriesType -> {
                permissionManager.isSyncEnabled()
            }
            ActivityRequest.BodyMassType -> {
                permissionManager.isSignedIn()
            }
            ActivityRequest.BodyFatPercentageType -> {
                permissionManager.isSignedIn()
            }
            ActivityRequest.BloodPressureType -> {
                permissionManager.isPermissionsGranted()
            }
        }

        // The permission is read once, when observeRecords is called, not when the flow is
        // collected. If it is denied, the flow emits a single empty list and completes without
        // calling fetch.
        if (!shouldReadData) {
            return flow { emit(emptyList()) }
        }

        // Points for which the converter returns null are dropped, so the list can be shorter than
        // the number of points fetched. flowOn moves the fetch and the conversion onto the
        // dispatcher, not the collector.
        return fitHistoryClient.fetch(
            startTime,
            endTime,
            listOf(requestType.dataType),
        )
            .mapNotNull { dataPoint ->
                requestType.converter(FitDataPointMapper(dataPoint))
            }
            .toListFlow()
            .flowOn(coroutineDispatcher)
    }

    override fun stopRecordingDistanceDelta(): Flow<Unit> =
        fitRecordingClient.observeDistance()

    override fun stopRecording(): Flow<Unit> =
        fitRecordingClient.observeCalories()

    /**
     * The same error handling as isRecordingDistanceDelta applies: a failure becomes a final
     * false.
     */
    override fun observeRecording(): Flow<Boolean> {
        return fitRecordingClient
            .observeConnected()
            .catch { emit(false) }
    }

    override fun startRecordingDistanceDelta(): Flow<Unit> =
        fitRecordingClient.observeStepCount()

    override fun getPrivateActivities(
        startTime: OffsetDateTime,
        endTime: OffsetDateTime,
    ): Flow<List<PrivateActivity>> {
        // Both data types are read in one request. Each point becomes one PrivateActivity, with
        // calories null when toCalories() returns null.
        return fitHistoryClient.fetch(
            startTime,
            endTime,
            listOf(
                DataType.TYPE_DISTANCE_DELTA,
                DataType.TYPE_CALORIES_EXPENDED
            ),
        ).map { dataPoint ->
            FitDataPointMapper(dataPoint)
        }.map { dataPointMapper ->
            PrivateActivity(
                startDateTime = dataPointMapper.getStartTime(),
                endDateTime = dataPointMapper.getEndTime(),
                distance = dataPointMapper.getFloatValue(),
                calories = dataPointMapper.toCalories()?.calories,
            )
        }
            .toListFlow()
            .flowOn(coroutineDispatcher)
    }
}
