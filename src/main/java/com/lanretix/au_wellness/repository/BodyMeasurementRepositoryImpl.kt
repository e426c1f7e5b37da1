/*
 * Records a height through the fitness data source when Google Fit is connected, emitting INSERT
 * for each value the insert flow yields and null when nothing was yielded; the work runs on the
 * injected dispatcher.
 */
package com.lanretix.au_wellness.repository

import com.lanretix.au_wellness.component.PermissionManager
import com.lanretix.au_wellness.google.FitnessDataSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onEmpty

internal class BodyMeasurementRepositoryImpl(
    private val privateActivityRepository: PrivateActivityRepository,
    private val fitHistoryClient: FitnessDataSource,
    private val permissionManager: PermissionManager,
    private val coroutineDispatcher: CoroutineDispatcher,
) : BodyMeasurementRepository {

    /**
     * The connection check runs once, when recordHeight is called, because flowOf takes an already
     * computed value; so it runs on the caller's thread, not the dispatcher.
     */
    override fun recordHeight(height: Double): Flow<BodyMeasurementRecordType?> =
        flowOf(permissionManager.isGoogleFitConnected())
            .filter { it }
            .flatMapLatest {
                // flatMapLatest cancels an insert still running if a newer value arrives.
                fitHistoryClient.insertHeight(height)
            }
            .map<Unit, BodyMeasurementRecordType?> {
                BodyMeasurementRecordType.INSERT
            }
            // Nothing was recorded (not connected): emit null instead
            .onEmpty {
                // This also fires when Google Fit is connected but insertHeight completes without
                // emitting.
                emit(null)
            }
            .flowOn(coroutineDispatcher)
}
