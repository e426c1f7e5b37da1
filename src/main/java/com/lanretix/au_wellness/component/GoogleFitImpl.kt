/*
 * Implements HealthDataProvider by combining the recording state from PrivateActivityRepository
 * with permission checks from PermissionManager and sign-in actions from FitnessAuthManager. Each
 * public method returns a cold Flow whose upstream work runs on the injected dispatcher through
 * flowOn. observeWeeklyData chains stopping the recording into revoking access and signing out,
 * and observeSyncEnabled reports recording only while syncing is enabled. observeSync launches
 * three cooperating collectors that share three nullable state flows as permission flags and
 * report through a conflated channel. The flow it returns takes the first result, cancels those
 * collectors and rethrows any failure.
 */
package com.lanretix.au_wellness.component

import com.lanretix.au_wellness.google.FitnessAuthManager
import com.lanretix.au_wellness.repository.PrivateActivityRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import logging.Logger

/**
 * Holds no state between calls, since observeSync keeps its flags and channel local to each call.
 */
class GoogleFitImpl(
    private val permissionManager: PermissionManager,
    private val privateActivityRepository: PrivateActivityRepository,
    private val googleSignInClientWrapper: FitnessAuthManager,
    private val coroutineDispatcher: CoroutineDispatcher,
) : HealthDataProvider {

    // Starts recording only while it is not yet running and linking is permitted.
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun observeDailyData(): Flow<Unit> = privateActivityRepository.observeRecording()
        .filter { !it && permissionManager.isSyncEnabled() }
        .flatMapLatest {
            // flatMapLatest cancels a start still in progress if another qualifying false arrives.
            privateActivityRepository.startRecording()
        }.flowOn(coroutineDispatcher)

    /**
     * Each step starts only after the previous flow emits. Because of flatMapLatest, a new
     * upstream emission cancels any step still running and restarts the chain from stopRecording,
     * and nothing is emitted unless signOut emits.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun observeWeeklyData(): Flow<Unit> = privateActivityRepository.stopRecordingDistanceDelta()
        .flatMapLatest {
            privateActivityRepository.stopRecording()
        }.flatMapLatest {
            googleSignInClientWrapper.revokeAccess()
        }.flatMapLatest {
            googleSignInClientWrapper.signOut()
        }.flowOn(coroutineDispatcher)

    override fun observeSyncEnabled(): Flow<Boolean> {
        // Read once when this method is called, so a permission change after that is not seen by
        // the returned flow.
        val isLinkPermitted = permissionManager.isSyncEnabled()
        // The flowOf side emits a single constant, so each recording value yields isRecording &&
        // isPermitted; for example, permitted false always gives false.
        return combine(
            flowOf(isLinkPermitted),
            privateActivityRepository.observeRecording()
        ) { isPermitted: Boolean, isRecording: Boolean ->
            isRecording && isPermitted
        }.flowOn(coroutineDispatcher)
    }

    // Requests the Google Fit and Android permissions and emits the first linking result.
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun observeSync(
        scope: CoroutineScope,
        allAndroidPermissionsRequest: PermissionManager.PermissionStates,
        allGoogleFitPermissionsRequest: PermissionManager.PermissionRequester
    ): Flow<Boolean> {
        // CONFLATED lets send never suspend, and a later result replaces one not yet read.
        val resultChannel = Channel<Result<Boolean>>(Channel.CONFLATED)
        // Null means "not yet known"; a MutableStateFlow ignores writes of an equal value, so
        // repeating a value triggers nothing.
        val isAnyGoogleFitPermissionPermitted = MutableStateFlow<Boolean?>(null)
        val isLinkHealthActivitiesGoogleFitPermissionPermitted = MutableStateFlow<Boolean?>(null)
        val isLinkHealthActivitiesAndroidPermissionPermitted = MutableStateFlow<Boolean?>(null)
        // Launched in the caller's scope, so cancelling that scope also cancels it; the returned
        // flow cancels it after the first result.
        val job = scope.launch {
            isAnyGoogleFitPermissionPermitted.onEach {
                // A false here sets the Android flag without showing any Android dialog, so a
                // result can be reported once the Google Fit flag is set.
                if (it == false) {
                    Logger.debug("GoogleFit\u306e\u6a29\u9650\u304c\u4e00\u3064\u3082\u8a31\u53ef\u3055\u308c\u307e\u305b\u3093\u3067\u3057\u305f")
                    isLinkHealthActivitiesAndroidPermissionPermitted.value = false
                }
            }.filter {
                // The initial null and a false both stop here; only true opens the Android
                // permission branch.
                it == true
            }.flatMapLatest {
                Logger.debug("GoogleFit\u306e\u6a29\u9650\u304c\u4e00\u3064\u4ee5\u4e0a\u8a31\u53ef\u3055\u308c\u305f\u306e\u3067\u5168\u3066\u306eAndroid\u6a29\u9650\u306e\u8a31\u8afe\u30c0\u30a4\u30a2\u30ed\u30b0\u3092\u8868\u793a\u3057\u307e\u3059")
                // flatMapLatest drops the previous action flow if the flag goes false and then
                // true again.
                allAndroidPermissionsRequest.observeActions()
            }.onEach { request ->
                request.dispatch(
                    { it.proceed() },
                    {
                        Logger.debug("Android\u6a29\u9650\u8a31\u8afe\u30c0\u30a4\u30a2\u30ed\u30b0\u3067\u8a31\u53ef\u3055\u308c\u306a\u304b\u3063\u305f\u6a29\u9650\u304c\u3042\u308a\u307e\u3059")
                        // Each of the three outcome handlers stores isRequestPending() in the
                        // Android flag, which is what unblocks the combine below.
                        isLinkHealthActivitiesAndroidPermissionPermitted.value =
                            permissionManager.isRequestPending()
                    },
                    {
                        Logger.debug("\u8981\u6c42\u3057\u305f\u5168\u3066\u306eAndroid\u6a29\u9650\u306e\u8a31\u8afe\u30c0\u30a4\u30a2\u30ed\u30b0\u3092\u4e8c\u5ea6\u3068\u8868\u793a\u3067\u304d\u306a\u304f\u306a\u308a\u307e\u3057\u305f")
                        isLinkHealthActivitiesAndroidPermissionPermitted.value =
                            permissionManager.isRequestPending()
                    },
                    {
                        Logger.debug("\u8981\u6c42\u3057\u305f\u5168\u3066\u306eAndroid\u6a29\u9650\u304c\u8a31\u53ef\u3055\u308c\u307e\u3057\u305f")
                        isLinkHealthActivitiesAndroidPermissionPermitted.value =
                            permissionManager.isRequestPending()
                    }
                )
            }.launchIn(this)

            // Both flags always have a value, so this emits (null, null) at once and again on
            // every change. Any exception from either onEach becomes a failure result and ends
            // this collector.
            combine(
                isLinkHealthActivitiesGoogleFitPermissionPermitted,
                isLinkHealthActivitiesAndroidPermissionPermitted,
                ::Pair
            ).onEach { (googleFitPermission, androidPermission) ->
                if (googleFitPermission == true && androidPermission == true) {
                    // collect suspends until observeDailyData completes, so the report in the next
                    // onEach for this pair waits until then.
                    observeDailyData().collect()
                }
            }.onEach { (googleFitPermission, androidPermission) ->
                // Both permission states have to be known before a result is reported.
                if (googleFitPermission == null || androidPermission == null) {
                    return@onEach
                }
                // Reports the link state as observeSyncEnabled() sees it at this moment, not the two
                // permission flags.
                resultChannel.send(Result.success(observeSyncEnabled().first()))
            }.catch { cause: Throwable ->
                resultChannel.send(Result.failure(cause))
            }.launchIn(this)

            // This collector starts the sequence; each value it emits sets the flags that drive
            // the other two collectors.
            allGoogleFitPermissionsRequest.observeEnabled().onStart {
                Logger.debug("\u5168\u3066\u306eGoogleFit\u306e\u6a29\u9650\u306e\u8a31\u8afe\u30c0\u30a4\u30a2\u30ed\u30b0\u3092\u8868\u793a\u3057\u307e\u3059")
            }.onEach { isPermitted: Boolean ->
                recordAllGoogleFitPermissionsRequested().onEach {
                    Logger.debug("\u5168\u3066\u306eGoogleFit\u306e\u6a29\u9650\u306e\u8a31\u8afe\u30c0\u30a4\u30a2\u30ed\u30b0\u3092\u8868\u793a\u3057\u305f\u3053\u3068\u3092\u8a18\u9332\u3057\u307e\u3057\u305f")
                }.catch { cause: Throwable ->
                    Logger.error(
                        cause,
                        "\u5168\u3066\u306eGoogleFit\u306e\u6a29\u9650\u306e\u8a31\u8afe\u30c0\u30a4\u30a2\u30ed\u30b0\u3092\u8868\u793a\u3057\u305f\u3053\u3068\u3092\u8a18\u9332\u3059\u308b\u306e\u306b\u5931\u6557\u3057\u307e\u3057\u305f"
                    )
                }.launchIn(scope)
                // The recording launched just above runs in scope, not this job, so it outlives
                // job.cancel(), and its errors are only logged and never reach resultChannel.
                isAnyGoogleFitPermissionPermitted.value = isPermitted
                // With the Android flag, this decides both steps: (true, true) starts recording
                // and then reports, while (false, true) reports without starting.
                isLinkHealthActivitiesGoogleFitPermissionPermitted.value =
                    permissionManager.isRationaleNeeded()
            }.catch { cause: Throwable ->
                resultChannel.send(Result.failure(cause))
            }.launchIn(this)
        }

        // The first result ends the linking job.
        return resultChannel.consumeAsFlow().take(1).onEach {
            // consumeAsFlow allows a single collection, so collecting the returned flow a second
            // time throws IllegalStateException.
            job.cancel()
        }.map {
            // Rethrows a captured failure to the collector instead of turning it into false.
            it.getOrThrow()
        }.flowOn(coroutineDispatcher)
    }

    /**
     * Emits whenever permissionManager's event flow emits; observeSync only logs each emission.
     */
    private fun recordAllGoogleFitPermissionsRequested(): Flow<Unit> =
        permissionManager.observeEvents().flowOn(coroutineDispatcher)
}
