/*
 * Acts as the application-wide dependency container. Each collaborator is a lazy property, so it
 * is built on first access with Kotlin's default synchronized lazy, and the same instance is
 * returned afterwards. Reading one public property first builds everything it depends on, and most
 * chains start at the sign-in wrapper and the permission manager. Every component receives
 * Dispatchers.IO. Components that need a Context get applicationContext, except the sign-in
 * wrapper, which gets the App itself.
 */
package com.lanretix.au_wellness

import base.BaseApplication
import clock.NowProvider
import com.lanretix.au_wellness.challenge.WorkoutController
import com.lanretix.au_wellness.component.GoalNotifierImpl
import com.lanretix.au_wellness.component.GoogleFitImpl
import com.lanretix.au_wellness.component.HealthDataProvider
import com.lanretix.au_wellness.component.PermissionManager
import com.lanretix.au_wellness.component.PermissionManagerImpl
import com.lanretix.au_wellness.google.FitnessAuthManager
import com.lanretix.au_wellness.google.FitnessDataSource
import com.lanretix.au_wellness.google.FitHistoryClientImpl
import com.lanretix.au_wellness.google.FitRecordingClientImpl
import com.lanretix.au_wellness.google.FitSessionsClientImpl
import com.lanretix.au_wellness.google.GoogleSignInClientWrapperImpl
import com.lanretix.au_wellness.repository.ApplicationStateRepository
import com.lanretix.au_wellness.repository.ApplicationStateRepositoryImpl
import com.lanretix.au_wellness.repository.BodyMeasurementRepository
import com.lanretix.au_wellness.repository.BodyMeasurementRepositoryImpl
import com.lanretix.au_wellness.repository.OmronConnectRepository
import com.lanretix.au_wellness.repository.OmronConnectRepositoryImpl
import com.lanretix.au_wellness.repository.PrivateActivityRepository
import com.lanretix.au_wellness.repository.PrivateActivityRepositoryImpl
import com.lanretix.au_wellness.repository.PrivateSleepRepositoryImpl
import com.lanretix.au_wellness.repository.PrivateWorkoutRepositoryImpl
import com.lanretix.au_wellness.repository.SleepRepository
import com.lanretix.au_wellness.repository.WorkoutRepository
import com.lanretix.au_wellness.repository.WorkoutSessionRepository
import com.lanretix.au_wellness.repository.WorkoutSessionRepositoryImpl
import com.lanretix.au_wellness.repository.datastore.ApplicationStateDataStoreImpl
import com.lanretix.au_wellness.repository.datastore.WorkoutSessionDataDataStoreImpl
import com.lanretix.au_wellness.repository.datastore.WorkoutSessionDataStoreImpl
import kotlinx.coroutines.Dispatchers
import cylenix.OmronConnectClient
import java.time.OffsetDateTime

class App : BaseApplication() {

    /**
     * Each call to the provider reads the current offset time, and the history client and the
     * workout controller share this one provider.
     */
    private val now: NowProvider by lazy { NowProvider { OffsetDateTime.now() } }

    /**
     * One auth manager is shared by the history, recording and sessions clients, the permission
     * manager and googleFit; it receives the App itself as its context.
     */
    private val googleSignInClientWrapper: FitnessAuthManager by lazy {
        GoogleSignInClientWrapperImpl(this, Dispatchers.IO)
    }

    /**
     * The activity and body measurement repositories share this one instance, so both query
     * through the same history client.
     */
    private val fitHistoryClient: FitnessDataSource by lazy {
        FitHistoryClientImpl(
            googleSignInClientWrapper = googleSignInClientWrapper,
            now = now,
            coroutineDispatcher = Dispatchers.IO
        )
    }

    /**
     * Only the permission manager reads this; its data store is bound to applicationContext, so it
     * holds no activity reference.
     */
    private val applicationStateRepository: ApplicationStateRepository by lazy {
        ApplicationStateRepositoryImpl(
            applicationStateDataStore = ApplicationStateDataStoreImpl(
                context = applicationContext,
                coroutineDispatcher = Dispatchers.IO
            ),
            dispatcher = Dispatchers.IO
        )
    }

    /**
     * Combines the sign-in wrapper with stored application state. The activity, body measurement
     * and sleep repositories, googleFit and the workout controller all share this one instance.
     */
    val permissionManager: PermissionManager by lazy {
        PermissionManagerImpl(
            googleSignInClientWrapper = googleSignInClientWrapper,
            applicationStateRepository = applicationStateRepository,
            coroutineDispatcher = Dispatchers.IO
        )
    }

    /**
     * The recording client is created inline, so only this repository holds it; the body
     * measurement and workout repositories, googleFit and the controller reuse this repository.
     */
    val privateActivityRepository: PrivateActivityRepository by lazy {
        PrivateActivityRepositoryImpl(
            fitHistoryClient = fitHistoryClient,
            fitRecordingClient = FitRecordingClientImpl(
                googleSignInClientWrapper = googleSignInClientWrapper,
                coroutineDispatcher = Dispatchers.IO
            ),
            permissionManager = permissionManager,
            coroutineDispatcher = Dispatchers.IO
        )
    }

    val bodyMeasurementRepository: BodyMeasurementRepository by lazy {
        BodyMeasurementRepositoryImpl(
            privateActivityRepository = privateActivityRepository,
            fitHistoryClient = fitHistoryClient,
            permissionManager = permissionManager,
            coroutineDispatcher = Dispatchers.IO
        )
    }

    /**
     * Gets its own sessions client; the sleep repository builds a separate one, so two instances
     * exist once both properties are read.
     */
    val privateWorkoutRepository: WorkoutRepository by lazy {
        PrivateWorkoutRepositoryImpl(
            privateActivityRepository = privateActivityRepository,
            sessionDataSource = FitSessionsClientImpl(
                googleSignInClientWrapper = googleSignInClientWrapper,
                coroutineDispatcher = Dispatchers.IO
            ),
            dispatcher = Dispatchers.IO
        )
    }

    val privateSleepRepository: SleepRepository by lazy {
        PrivateSleepRepositoryImpl(
            sessionsClient = FitSessionsClientImpl(
                googleSignInClientWrapper = googleSignInClientWrapper,
                coroutineDispatcher = Dispatchers.IO
            ),
            permissionManager = permissionManager,
            coroutineDispatcher = Dispatchers.IO
        )
    }

     val googleFit: HealthDataProvider by lazy {
        GoogleFitImpl(
            permissionManager = permissionManager,
            privateActivityRepository = privateActivityRepository,
            googleSignInClientWrapper = googleSignInClientWrapper,
            coroutineDispatcher = Dispatchers.IO
        )
    }

    /**
     * Takes two separate data store objects, passed as sessionStore and dataStore, each bound to
     * applicationContext; only the workout controller uses this repository.
     */
    private val workoutSessionRepository: WorkoutSessionRepository by lazy {
        WorkoutSessionRepositoryImpl(
            sessionStore = WorkoutSessionDataStoreImpl(
                context = applicationContext,
                dispatcher = Dispatchers.IO
            ),
            dataStore = WorkoutSessionDataDataStoreImpl(
                context = applicationContext,
                dispatcher = Dispatchers.IO
            ),
            coroutineDispatcher = Dispatchers.IO
        )
    }

    /**
     * Reading this builds the permission manager and the activity, session and workout
     * repositories if they do not exist yet. localize resolves a string resource id through
     * applicationContext each time it is called, and the goal notifier is created here for this
     * controller alone.
     */
    val workoutController: WorkoutController by lazy {
        WorkoutController(
            now = now,
            permissionManager = permissionManager,
            privateActivityRepository = privateActivityRepository,
            workoutSessionRepository = workoutSessionRepository,
            privateWorkoutRepository = privateWorkoutRepository,
            goalNotifier = GoalNotifierImpl(applicationContext),
            localize = { applicationContext.getString(it) },
            )
    }

    /**
     * Built on first use with applicationContext; only the repository below consumes it.
     */
    private val wrapperApi: OmronConnectClient by lazy { OmronConnectClient(applicationContext) }

    val omronConnectRepository: OmronConnectRepository by lazy {
        OmronConnectRepositoryImpl(
            wrapperApi = wrapperApi,
            coroutineDispatcher = Dispatchers.IO
        )
    }
}
