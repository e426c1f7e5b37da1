/*
 * Robolectric tests of the workout feature as the Flutter side sees it. start() opens a DartSide
 * whose engine records every notifyWorkoutData push in received, and workout() and status() call
 * WorkoutApiHost methods. Each outcome is checked in the reply, the serialized session file, the
 * FitnessStore's subscriptions and saved sessions, and the posted notifications. Most tests first
 * wait for the store to gain a subscription. The restore tests instead seed subscriptions and the
 * session file before start().
 */
package com.lanretix.au_wellness

import android.app.NotificationManager
import com.google.android.gms.fitness.FitnessStore
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lanretix.au_wellness.challenge.Goal
import com.lanretix.au_wellness.google.FitnessScopes
import com.lanretix.au_wellness.model.WorkoutSession
import dev.flutter.pigeon.Pigeon
import io.flutter.plugin.common.StandardMessageCodec
import java.io.File
import java.io.ObjectOutputStream
import java.time.OffsetDateTime
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WorkoutTest {
    private val app = RuntimeEnvironment.getApplication()
    private val account = DartSide.signIn()
    /**
     * A getter, so every use looks up FitnessStore.of(account) again and sees the account's
     * current state.
     */
    private val store get() = FitnessStore.of(account)
    /**
     * Read back by recordedSession; the restore tests write it before start(), after creating its
     * parent folder.
     */
    private val sessionFile = File(app.filesDir, "datastore/workout-session.dat")

    /** The Dart side's WorkoutApi: every workout data it is sent, null once reset or reached. */
    private val received: MutableList<Pigeon.WorkoutData?> = Collections.synchronizedList(ArrayList())

    private fun start(): DartSide = DartSide().apply {
        // Each push arrives as an encoded list holding one WorkoutData or null. The handler
        // records that element and answers with a one-element list of null, an empty success
        // reply.
        activity.flutterEngine.dartExecutor.setMessageHandler("dev.flutter.pigeon.WorkoutApi.notifyWorkoutData") { message, reply ->
            received += (StandardMessageCodec.INSTANCE.decodeMessage(message) as List<*>).single() as Pigeon.WorkoutData?
            reply.reply(StandardMessageCodec.INSTANCE.encodeMessage(listOf(null)))
        }
    }

    /**
     * The reply is a list: one element on success (the result, or null for a void method), three
     * on failure, whose first element matches Crashlytics' last recorded error.
     */
    private fun DartSide.workout(method: String, vararg args: Any?) = call("WorkoutApiHost", method, *args)

    /**
     * single() fails on a three-element error reply, so this suits only calls expected to succeed.
     */
    private fun DartSide.status(method: String, vararg args: Any?) = (workout(method, *args).single() as Pigeon.WorkoutStatusResponse).status

    /**
     * Null when the file is absent; a file that is not a serialization stream would throw here, so
     * the unreadable-file test never calls this.
     */
    private fun recordedSession(): WorkoutSession? =
        if (sessionFile.exists()) java.io.ObjectInputStream(sessionFile.inputStream()).use { it.readObject() as WorkoutSession? } else null

    @Test
    fun statusIsOkOnlyWhenGoogleFitIsLinkedAndPermitted() {
        val dart = start()
        dart.idleUntil { store.subscriptions.isNotEmpty() }
        assertEquals(Pigeon.WorkoutAPIStatus.OK, dart.status("checkWorkoutStatus"))
        assertTrue(DataType.TYPE_DISTANCE_DELTA in store.subscriptions)
        // Dropping only the sleep read scope turns both the status check and a start into
        // FORBIDDEN, and no session file is written.
        account.grantedScopes -= FitnessScopes.getSleepReadScope()
        assertEquals(Pigeon.WorkoutAPIStatus.FORBIDDEN, dart.status("checkWorkoutStatus"))
        assertEquals(Pigeon.WorkoutAPIStatus.FORBIDDEN, dart.status("startWorkout"))
        assertEquals(null, recordedSession())
    }

    @Test
    fun runningWorkoutTicksThenStopsAndIsSaved() {
        val dart = start()
        dart.idleUntil { store.subscriptions.isNotEmpty() }
        val begin = OffsetDateTime.now()
        assertEquals(Pigeon.WorkoutAPIStatus.OK, dart.status("startWorkout"))
        // A second start while a session runs gets an error reply.
        val refused = dart.workout("startWorkout")
        assertEquals(refused[0], FirebaseCrashlytics.getInstance().recorded.last().toString())
        val session = recordedSession()!!
        assertEquals(listOf("ランニング", WorkoutSession.Activity.RUNNING, WorkoutSession.WorkoutState.RUNNING),
            listOf(session.name, session.activity, session.status))

        // 800 m and 45 kcal one second after begin fall inside the session; the wait ends at the
        // push carrying distance 800.0.
        HealthApiTestData.insert(app, account, DataType.TYPE_DISTANCE_DELTA, begin.plusSeconds(1) to mapOf(Field.FIELD_DISTANCE to 800f))
        HealthApiTestData.insert(app, account, DataType.TYPE_CALORIES_EXPENDED, begin.plusSeconds(1) to mapOf(Field.FIELD_CALORIES to 45f))
        dart.idleUntil { received.lastOrNull()?.distance == 800.0 }
        val data = received.last()!!
        assertEquals(listOf(Pigeon.WorkoutSessionState.RUNNING, 45), listOf(data.state, data.calories))

        // Saving is refused with a three-element reply while the session still runs.
        assertEquals(3, dart.workout("saveWorkoutData").size)
        assertEquals(listOf(null), dart.workout("stopWorkout"))
        val stopped = recordedSession()!!
        assertEquals(WorkoutSession.WorkoutState.STOPPED, stopped.status)
        assertFalse(DataType.TYPE_DISTANCE_DELTA in store.subscriptions)

        // Once stopped, saving stores one session under the recorded id, deletes the file and
        // pushes null; a second save is refused, as nothing is left.
        assertEquals(listOf(null), dart.workout("saveWorkoutData"))
        val saved = store.sessions.single()
        assertEquals(listOf(session.id, "ランニング", "running"), listOf(saved.identifier, saved.name, saved.activity))
        assertEquals(null, recordedSession())
        assertEquals(null, received.last())
        assertEquals(3, dart.workout("saveWorkoutData").size)
    }

    @Test
    fun reachedTimeGoalIsNotifiedOnceAndStopsTicking() {
        val dart = start()
        dart.idleUntil { store.subscriptions.isNotEmpty() }
        assertEquals(Pigeon.WorkoutAPIStatus.OK, dart.status("startWorkoutWithTime", 0L))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Waits for the notice and for a null push that follows at least one data push.
        dart.idleUntil { notifications.allNotifications.isNotEmpty() && received.lastOrNull() == null && received.isNotEmpty() }
        val notice = notifications.allNotifications.single()
        assertEquals(listOf("目標を達成しました", "0 分 走りました"), listOf(shadowOf(notice).contentTitle, shadowOf(notice).contentText))
        val count = received.size
        // The condition never holds, so the whole 1_500 wait passes; no push may arrive during it
        // once the goal is reached.
        dart.idleUntil(1_500) { false }
        assertEquals(count, received.size)
        assertTrue(recordedSession()!!.reached)
        assertEquals(listOf(null), dart.workout("discardWorkoutData"))
        assertEquals(null, recordedSession())
    }

    @Test
    fun cancelStopsAndDeletesAtAnyTime() {
        val dart = start()
        dart.idleUntil { store.subscriptions.isNotEmpty() }
        dart.status("startWorkoutWithDistance", 5000L)
        assertEquals(listOf(null), dart.workout("cancelWorkout"))
        assertEquals(null, recordedSession())
        assertEquals(null, received.last())
    }

    @Test
    fun sessionLeftByTheLastRunIsRestoredWithoutASecondNotice() {
        // Seeding subscriptions before start() lets the app find Google Fit usable, so the session
        // below is restored rather than dropped.
        store.subscriptions += listOf(DataType.TYPE_STEP_COUNT_DELTA, DataType.TYPE_CALORIES_EXPENDED)
        sessionFile.parentFile!!.mkdirs()
        // Started three minutes ago with a one-minute goal already marked reached, so restoring
        // must not post the notice again.
        val left = WorkoutSession(id = "left", name = "ランニング", activity = WorkoutSession.Activity.RUNNING,
            startTime = OffsetDateTime.now().minusMinutes(3), goal = Goal.TimeGoal(1), reached = true)
        ObjectOutputStream(sessionFile.outputStream()).use { it.writeObject(left) }
        File(sessionFile.parentFile, "workout-data.dat").outputStream().use { out ->
            ObjectOutputStream(out).writeObject(com.lanretix.au_wellness.model.WorkoutSessionData(left.startTime))
        }
        val dart = start()
        // The last push's duration counts from the stored startTime, so it is at least 180
        // seconds.
        dart.idleUntil { received.size >= 2 }
        assertTrue(received.last()!!.duration >= 180.0)
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        assertEquals(3, dart.workout("startWorkout").size)
    }

    @Test
    fun sessionLeftWhileGoogleFitIsUnavailableIsDropped() {
        // With no scopes granted, the leftover session is deleted without ever being pushed.
        account.grantedScopes.clear()
        sessionFile.parentFile!!.mkdirs()
        ObjectOutputStream(sessionFile.outputStream()).use { it.writeObject(WorkoutSession(id = "left", startTime = OffsetDateTime.now())) }
        val dart = start()
        dart.idleUntil { recordedSession() == null }
        assertEquals(null, recordedSession())
        assertTrue(received.isEmpty())
    }

    @Test
    fun unreadableSessionFileReadsAsNoSession() {
        store.subscriptions += listOf(DataType.TYPE_STEP_COUNT_DELTA, DataType.TYPE_CALORIES_EXPENDED)
        sessionFile.parentFile!!.mkdirs()
        // Reading this fails, yet the app starts with no session, pushes nothing and accepts a
        // start.
        sessionFile.writeText("not a session")
        val dart = start()
        dart.idleUntil(1_500) { false }
        assertTrue(received.isEmpty())
        assertEquals(Pigeon.WorkoutAPIStatus.OK, dart.status("startWorkout"))
    }
}
