/*
 * Robolectric tests of DeferredTask, whose run takes a target, an integer kind and an argument.
 * Each case builds a target, runs it once through the run helper and checks an observable effect:
 * a completed TaskCompletion task, values gathered in a list, a released AudioTrack or a set
 * ReleaseSignal. One case goes through JobInfoSchedulerService.onStartJob instead of the helper.
 */
package androidx.window.layout

import android.app.job.JobParameters
import android.media.AudioFormat
import android.media.AudioTrack
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.messaging.x
import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import performance.PerformanceCall
import playback.ReleaseSignal
import rendering.RendererEvents
import tasks.TaskCompletion

@RunWith(RobolectricTestRunner::class)
class DeferredTaskTest {
    /**
     * A new task is built for each call and run on the calling thread, so each effect can be
     * checked as soon as the call returns.
     */
    private fun run(target: Any, kind: Int, argument: Any?) = DeferredTask(target, kind, argument).run()

    @Test
    fun kind11LogsTheMessageOrFailsWithoutIt() {
        val logged = TaskCompletion<Any?>()
        // The map's message entry is the text expected in the log; the task then completes with a
        // null result.
        run(mapOf("message" to "crash note"), 11, logged)
        assertTrue(logged.task.isSuccessful)
        assertNull(logged.task.result)
        assertTrue(ShadowLog.getLogs().any { it.msg == "crash note" })

        val missing = TaskCompletion<Any?>()
        // Without a message entry the task fails with NullPointerException, and run itself does
        // not throw.
        run(mapOf("other" to "x"), 11, missing)
        assertTrue(missing.task.exception is NullPointerException)
    }

    @Test
    fun kind6CompletesWithTheSourceResultOrItsException() {
        val ok = TaskCompletion<Any?>()
        // The lambda's return value is expected as the task result.
        run(x { "token-1" }, 6, ok)
        assertEquals("token-1", ok.task.result)

        val failed = TaskCompletion<Any?>()
        val error = IllegalStateException("no token")
        run(x { throw error }, 6, failed)
        // assertSame shows the thrown exception reaches the task as the same instance, not
        // wrapped.
        assertSame(error, failed.task.exception)
    }

    @Test
    fun kind1FinishesTheJobWithoutRescheduling() {
        val service = Robolectric.setupService(JobInfoSchedulerService::class.java)
        // A null JobParameters is accepted; the shadow then records that the job finished and
        // asked for no reschedule.
        service.onStartJob(null as JobParameters?)
        assertTrue(shadowOf(service).isJobFinished)
        assertFalse(shadowOf(service).isRescheduleNeeded)
    }

    @Test
    fun otherKindsCallTheirCallees() {
        val seen = mutableListOf<Any?>()
        val info = WindowLayoutInfo(emptyList())
        // Kinds 0, 2, 4 and 5 hand their argument to a callee that appends it to seen, so the list
        // order below matches the order of the runs.
        run(ExtensionWindowBackend.WindowLayoutChangeCallbackWrapper { seen += it }, 0, info)
        val error = Exception("sink")
        run(com.google.android.exoplayer2.audio.b_2.a_2 { seen += it }, 2, error)
        val events = RendererEvents.Dispatcher(object : RendererEvents {
            override fun onUpdate(update: Z.e_2) { seen += update }
            override fun onError(error: Exception) { seen += error }
        })
        val size = Z.e_2(640, 480)
        run(events, 4, size)
        run(events, 5, error)
        assertEquals(listOf(info, error, size, error), seen)

        val track = AudioTrack.Builder().setAudioFormat(
            AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(8000)
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build()).setBufferSizeInBytes(1600).build()
        val signal = ReleaseSignal()
        run(track, 3, signal)
        // The signal is expected to be set by the time run returns, and the track's state to be
        // STATE_UNINITIALIZED afterwards.
        assertTrue(signal.block(1))
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.state)

        val gauges = com.google.firebase.perf.session.gauges.d_2()
        val timer = com.google.firebase.perf.util.h_2()
        run(gauges, 7, timer)
        // The timer's a is expected as the first element of the single entry recorded in gauges.a.
        assertEquals(timer.a, gauges.a.single()[0])

        val analytics = TaskCompletion<Any?>()
        run(FlutterFirebaseAnalyticsPlugin(), 8, analytics)
        // Only the result's length is checked, not its content.
        assertEquals(36, (analytics.task.result as String).length)
        val constants = TaskCompletion<Any?>()
        run(com.google.firebase.e_2("[DEFAULT]"), 9, constants)
        // The app name given to the target comes back under appName.
        assertEquals(mapOf("appName" to "[DEFAULT]"), constants.task.result)
        val crashlytics = TaskCompletion<Any?>()
        run(FlutterFirebaseCrashlyticsPlugin().apply { unsentReports = true }, 10, crashlytics)
        // The unsentReports value set on the plugin comes back under the same key.
        assertEquals(mapOf("unsentReports" to true), crashlytics.task.result)
        val token = TaskCompletion<Any?>()
        run(io.flutter.plugins.firebase.messaging.g_2 { "t" }, 12, token)
        assertEquals(mapOf("token" to "t"), token.task.result)
        // Kind 13 and the negative kind -1 are both expected to complete with true for a
        // PerformanceCall built with true.
        for (kind in listOf(13, -1)) {
            val performance = TaskCompletion<Any?>()
            run(PerformanceCall(true), kind, performance)
            assertEquals(true, performance.task.result)
        }
    }
}
