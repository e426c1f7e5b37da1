/*
 * Decides whether Android runtime permissions and Google Fit OAuth scopes are held, and builds
 * objects that request them. Each public check pairs one set of Android permissions with one set
 * of scopes and passes both to a shared helper that needs both to be granted. Null entries,
 * produced when the device API level is too low, are dropped before checking or requesting. One
 * nested class asks the auth manager for every fitness scope and waits on a conflated channel for
 * the activity result. The other wraps a PermissionsDispatcher request and turns its callbacks
 * into PermissionAction values, and the flows read and write application state through the
 * repository on the injected dispatcher.
 */
package com.lanretix.au_wellness.component

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

import com.google.android.gms.common.api.Scope
import com.lanretix.au_wellness.MainActivity
import com.lanretix.au_wellness.component.PermissionManager.PermissionRequester
import com.lanretix.au_wellness.component.PermissionManager.PermissionStates
import com.lanretix.au_wellness.component.PermissionManager.PermissionStates.PermissionAction
import com.lanretix.au_wellness.google.FitnessAuthManager
import com.lanretix.au_wellness.google.FitnessScopes
import com.lanretix.au_wellness.model.ApplicationState
import com.lanretix.au_wellness.repository.ApplicationStateRepository

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

import logging.Logger

import permissions.dispatcher.ktx.PermissionsRequester
import permissions.dispatcher.ktx.constructPermissionsRequest

/**
 * Coordinates permission checks and builds the two requester classes below; the lint suppression
 * covers ACTIVITY_RECOGNITION, which is only used behind the SDK check on the next field.
 */
@SuppressLint("InlinedApi")
class PermissionManagerImpl(
    private val googleSignInClientWrapper: FitnessAuthManager,
    private val applicationStateRepository: ApplicationStateRepository,
    private val coroutineDispatcher: CoroutineDispatcher,
) : PermissionManager {
    /**
     * Null below API 29 (Q). Every consumer drops nulls, so on older devices the activity
     * recognition check and request are skipped.
     */
    private val activityRecognitionPermission =
        ACTIVITY_RECOGNITION.takeIf { android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q }

    private val activityRecognitionPermissions = sequenceOf(
        activityRecognitionPermission,
    )
    private val fitnessScopes = sequenceOf(
        FitnessScopes.getActivityReadScope(),
    )

    /**
     * Built with sequence {}, so the SDK check runs again on each iteration. API 31 and up yields
     * three permissions, API 29–30 yields two, and below Q the first item is null.
     */
    private val workoutAndroidPermissions = sequence {
        yield(activityRecognitionPermission)
        yield(ACCESS_FINE_LOCATION)
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            yield(ACCESS_COARSE_LOCATION)
        }
    }

    private val workoutScopes = sequenceOf(
        FitnessScopes.getActivityReadScope(),
        FitnessScopes.getActivityWriteScope(),
        FitnessScopes.getLocationReadScope(),
        FitnessScopes.getLocationWriteScope(),
    )

    /**
     * These empty Android lists make the matching checks depend only on their Google Fit scopes,
     * because all() on an empty sequence is true.
     */
    private val bodyReadAndroidPermissions = sequenceOf<String?>(
    )

    private val bodyReadScopes = sequenceOf(
        FitnessScopes.getBodyReadScope(),
    )

    private val bodyWriteAndroidPermissions = sequenceOf<String?>(
    )

    private val bodyWriteScopes = sequenceOf(
        FitnessScopes.getBodyWriteScope(),
    )

    private val bloodPressureReadAndroidPermissions = sequenceOf<String?>(
    )

    private val bloodPressureReadScopes = sequenceOf(
        FitnessScopes.getBloodPressureReadScope(),
    )

    private val sleepReadAndroidPermissions = sequenceOf<String?>(
    )

    private val sleepReadScopes = sequenceOf(
        FitnessScopes.getSleepReadScope(),
    )

    /**
     * Source for getPermissionState. Duplicates are removed there, since
     * activityRecognitionPermission appears in the first two sequences.
     */
    private val androidPermissionSequences = arrayOf(
        activityRecognitionPermissions,
        workoutAndroidPermissions,
        bodyReadAndroidPermissions,
        bodyWriteAndroidPermissions,
    )

    /**
     * Ignores the content of each emitted state and writes a state with every flag set to true.
     * flatMapConcat finishes one updateState flow before handling the next emission.
     */
    override fun observeEvents(): Flow<Unit> =
        applicationStateRepository.observeState()
            .map {
                ApplicationState(
                    /* isReadStepCountDeltaGoogleFitPermissionRequested = */ true,
                    /* isReadCaloriesExpendedGoogleFitPermissionRequested = */ true,
                    /* isReadDistanceDeltaGoogleFitPermissionRequested = */ true,
                    /* isWriteDistanceDeltaGoogleFitPermissionRequested = */ true,
                    /* isReadSessionGoogleFitPermissionRequested = */ true,
                    /* isWriteSessionGoogleFitPermissionRequested = */ true,
                    /* isWriteHeightGoogleFitPermissionRequested = */ true,
                    /* isReadWeightGoogleFitPermissionRequested = */ true,
                    /* isReadBodyFatPercentageGoogleFitPermissionRequested = */ true,
                    /* isReadBloodPressureGoogleFitPermissionRequested = */ true,
                    /* isReadSleepGoogleFitPermissionRequested = */ true,
                )
            }
            .flatMapConcat { applicationStateRepository.updateState(it) }
            .flowOn(coroutineDispatcher)

    /**
     * True only when the blood pressure read scope is granted; no Android permission is involved.
     */
    override fun isPermissionsGranted(): Boolean =
        hasPermissions(
            bloodPressureReadAndroidPermissions,
            bloodPressureReadScopes,
        )

    /**
     * True only when the body read scope is granted.
     */
    override fun isSignedIn(): Boolean =
        hasPermissions(
            bodyReadAndroidPermissions,
            bodyReadScopes,
        )

    /**
     * True only when the body write scope is granted.
     */
    override fun isGoogleFitConnected(): Boolean =
        hasPermissions(
            bodyWriteAndroidPermissions,
            bodyWriteScopes,
        )

    /**
     * True only when the sleep read scope is granted.
     */
    override fun hasPermissions(): Boolean =
        hasPermissions(
            sleepReadAndroidPermissions,
            sleepReadScopes,
        )

    /**
     * Needs the workout Android permissions plus all four activity and location scopes; a single
     * missing one gives false.
     */
    override fun isAuthorized(): Boolean =
        hasPermissions(
            workoutAndroidPermissions,
            workoutScopes,
        )

    /**
     * Needs activity recognition (on API 29 and up only) plus the activity read scope.
     */
    override fun isSyncEnabled(): Boolean =
        hasPermissions(
            activityRecognitionPermissions,
            fitnessScopes,
        )

    /**
     * && short-circuits, so scopes are not queried when an Android permission is missing.
     */
    private fun hasPermissions(androidPermissions: Sequence<String?>, scopes: Sequence<Scope>): Boolean =
        hasAndroidPermissions(androidPermissions) && hasGoogleFitPermissions(scopes)

    /**
     * Nulls are filtered before checking, and an empty remainder yields true. The context comes
     * from the auth manager, and the log shows the unfiltered set, nulls included.
     */
    private fun hasAndroidPermissions(permissions: Sequence<String?>): Boolean =
        permissions
            .filterNotNull()
            .all { ContextCompat.checkSelfPermission(googleSignInClientWrapper.context, it) == PackageManager.PERMISSION_GRANTED }
            .also { permitted -> Logger.debug("hasAndroidPermissions: permissions=${permissions.toSet()} permitted=$permitted") }

    private fun hasGoogleFitPermissions(permissions: Sequence<Scope>): Boolean {
        // The auth manager takes a first scope plus a vararg rest, so the deduplicated array is
        // split. For example, [a, b, c] becomes a plus the slice 1..2, which is [b, c].
        val scopeSet = permissions.toSet()
        // an empty scope set counts as permitted
        val permitted = scopeSet.toTypedArray()
            .takeIf { it.isNotEmpty() }
            ?.let { scopes ->
                googleSignInClientWrapper.hasPermissions(scopes.first(), *scopes.sliceArray(1..scopes.size - 1))
            } ?: true
        Logger.debug("hasGoogleFitPermissions: permissions=$scopeSet permitted=$permitted")
        return permitted
    }

    /**
     * Puts every scope from getAllScopes into one group; observeEnabled flattens all groups into a
     * single request.
     */
    override fun createRequest(activity: MainActivity): GoogleFitPermissionsRequestImpl =
        GoogleFitPermissionsRequestImpl(
            scopeGroups = sequenceOf(
                FitnessScopes.getAllScopes().asSequence(),
            ),
            activity = activity,
            googleSignInClientWrapper = googleSignInClientWrapper,
            coroutineDispatcher = coroutineDispatcher,
        )

    /**
     * On API 31 this gives ACTIVITY_RECOGNITION, ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION,
     * and on API 28 only ACCESS_FINE_LOCATION. The caller must call init on the result before
     * observeActions.
     */
    override fun getPermissionState(): AndroidPermissionsRequesterHolderImpl =
            AndroidPermissionsRequesterHolderImpl(
                permissions =
                    sequenceOf(*androidPermissionSequences)
                        .flatten()
                        .filterNotNull()
                        .toSet(),
                coroutineDispatcher = coroutineDispatcher,
            )

    /**
     * Always builds a holder with an empty permission set.
     */
    override fun getRationaleState(): AndroidPermissionsRequesterHolderImpl =
            AndroidPermissionsRequesterHolderImpl(
                permissions =
                    sequenceOf(emptySequence<String?>())
                        .flatten()
                        .filterNotNull()
                        .toSet(),
                coroutineDispatcher = coroutineDispatcher,
            )

    /**
     * Returns true when the activity read scope is granted.
     */
    override fun isRationaleNeeded(): Boolean =
        hasGoogleFitPermissions(fitnessScopes)

    /**
     * Emits true when at least one requested flag is false. Once observeEvents has written every
     * flag as true, it emits false.
     */
    override fun observeConnected(): Flow<Boolean> =
        applicationStateRepository.observeState()
            .map { applicationState: ApplicationState ->
                (
                    !applicationState.isReadStepCountDeltaGoogleFitPermissionRequested ||
                        !applicationState.isReadCaloriesExpendedGoogleFitPermissionRequested ||
                        !applicationState.isReadDistanceDeltaGoogleFitPermissionRequested ||
                        !applicationState.isWriteDistanceDeltaGoogleFitPermissionRequested ||
                        !applicationState.isReadSessionGoogleFitPermissionRequested ||
                        !applicationState.isWriteSessionGoogleFitPermissionRequested ||
                        !applicationState.isWriteHeightGoogleFitPermissionRequested ||
                        !applicationState.isReadWeightGoogleFitPermissionRequested ||
                        !applicationState.isReadBodyFatPercentageGoogleFitPermissionRequested ||
                        !applicationState.isReadBloodPressureGoogleFitPermissionRequested ||
                        !applicationState.isReadSleepGoogleFitPermissionRequested
                    )
            }
            .flowOn(coroutineDispatcher)

    /**
     * Below Q this is always true, because the filtered permission list is empty.
     */
    override fun isRequestPending(): Boolean =
        hasAndroidPermissions(activityRecognitionPermissions)

    /**
     * observeEnabled starts the request, and the activity must forward its result through
     * awaitResult for the flow to complete.
     */
    class GoogleFitPermissionsRequestImpl(
        private val scopeGroups: Sequence<Sequence<Scope>>,
        activity: MainActivity,
        private val googleSignInClientWrapper: FitnessAuthManager,
        private val coroutineDispatcher: CoroutineDispatcher,
    ) : PermissionRequester {
        private val activity: Activity = activity
        // Used both to launch the request and to match incoming results.
        private val requestCode = 1000
        // CONFLATED means send never suspends and only the latest value is kept, so a result that
        // arrives before collection starts still reaches take(1).
        private val resultChannel = Channel<Boolean>(Channel.CONFLATED)

        // Results with any other request code are ignored. This method does not wait; it only
        // sends RESULT_OK as true and anything else as false.
        override suspend fun awaitResult(requestCode: Int, resultCode: Int) {
            if (requestCode == this.requestCode) {
                resultChannel.send(
                    resultCode == Activity.RESULT_OK,
                )
            }
        }

        // Scopes are deduplicated first, and an empty set fails check with IllegalStateException.
        // If all scopes are already granted, filterNot drops the pair and onEmpty emits true
        // without prompting. Otherwise the request is launched and the first value from the
        // channel is emitted.
        override fun observeEnabled(): Flow<Boolean> =
            flowOf(
                scopeGroups
                    .flatten()
                    .toSet()
                    .toTypedArray(),
            )
                .onEach { check(it.isNotEmpty()) }
                .map { scopes ->
                    Pair(
                        scopes,
                        googleSignInClientWrapper.hasPermissions(
                            scopes.first(),
                            *scopes.sliceArray(1..scopes.size - 1),
                        ),
                    )
                }
                .filterNot { it.second }
                .map {
                    // Launches the consent screen; the flow then waits on the channel rather than
                    // using this call's return value.
                    googleSignInClientWrapper.requestPermissions(
                        activity,
                        requestCode,
                        it.first.first(),
                        *it.first.sliceArray(1..it.first.size - 1),
                    )
                }
                .flatMapConcat { resultChannel.receiveAsFlow().take(1) }
                .onEmpty { emit(true) }
                .flowOn(coroutineDispatcher)
    }

    /**
     * Turns a PermissionsDispatcher request into a flow of PermissionAction for the given
     * permission set.
     */
    class AndroidPermissionsRequesterHolderImpl(
        private val permissions: Set<String>,
        private val coroutineDispatcher: CoroutineDispatcher,
    ) : PermissionStates {
        // permission callbacks are forwarded to observers through the result channel
        private val scope = CoroutineScope(coroutineDispatcher)
        /**
         * Callbacks never block, and an unread action is replaced by a newer one.
         */
        private val resultChannel =
            Channel<PermissionAction>(
                Channel.CONFLATED,
            )
        /**
         * Assigned only in init. Calling observeActions first throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var permissionRequester: PermissionsRequester

        /**
         * Each call launches the request again and returns a flow over the same channel, so a sent
         * action goes to only one collector.
         */
        override fun observeActions(): Flow<PermissionAction> {
            permissionRequester.launch()
            return resultChannel.receiveAsFlow()
                .flowOn(coroutineDispatcher)
        }

        /**
         * Each callback sends exactly one action from a coroutine on scope. ShowRationale carries
         * the request so the UI can continue or cancel it.
         */
        fun init(activity: MainActivity) {
            permissionRequester =
                activity.constructPermissionsRequest(
                    *permissions.toTypedArray(),
                    onShowRationale = { request ->
                        scope.launch {
                            resultChannel.send(
                                PermissionAction.ShowRationale(
                                    request,
                                ),
                            )
                        }
                    },
                    onPermissionDenied = {
                        scope.launch { resultChannel.send(PermissionAction.Denied) }
                    },
                    onNeverAskAgain = {
                        scope.launch { resultChannel.send(PermissionAction.PermanentlyDenied) }
                    },
                    requiresPermission = {
                        scope.launch { resultChannel.send(PermissionAction.Granted) }
                    },
                )
        }
    }
}
