/*
 * Packs one deferred call into a Runnable. The creator picks a kind and supplies the two objects
 * it works on, and run() later casts them to the types that kind expects. It then forwards them to
 * a static helper or, in cases 1, 6 and 11, does the work inline. All fields are final, so running
 * a task twice repeats the same call with the same objects. Cases 6 and 11 report their outcome
 * through a TaskCompletion rather than by throwing.
 */
package androidx.window.layout;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.media.AudioTrack;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.firebase.messaging.x;

import crashlog.CrashLog;

import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin;
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin;
import io.flutter.plugins.firebase.performance.FlutterFirebasePerformancePlugin;

import java.util.Map;
import java.util.Objects;

import performance.PerformanceCall;

import playback.ReleaseSignal;

import rendering.RendererEvents;

import tasks.TaskCompletion;

// Runs one of several deferred actions, selected by kind, on the objects target and argument.
public final class DeferredTask implements Runnable {
    /**
     * Read only in run(); the constructor stores it unchecked, so a kind no case expects shows up
     * only when the task runs.
     */
    public final int kind;
    /**
     * Cast in run() to the type the chosen kind needs, always outside any try block, so a mismatch
     * throws ClassCastException out of run().
     */
    public final Object target;
    /**
     * Cast like target; in cases 8 to 12 and in default it must be a TaskCompletion.
     */
    public final Object argument;

    /**
     * The argument order (target, kind, argument) differs from the field order.
     */
    public DeferredTask(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ExtensionWindowBackend.WindowLayoutChangeCallbackWrapper.accept((ExtensionWindowBackend.WindowLayoutChangeCallbackWrapper) target, (WindowLayoutInfo) argument);
                return;
            case 1:
                JobService service = (JobInfoSchedulerService) target;
                JobParameters parameters = (JobParameters) argument;
                // Passing false tells JobScheduler not to reschedule this job.
                service.jobFinished(parameters, false);
                return;
            case 2:
                com.google.android.exoplayer2.audio.b_2.a_2.c((com.google.android.exoplayer2.audio.b_2.a_2) target, (Exception) argument);
                return;
            case 3:
                DefaultAudioSink.u((AudioTrack) target, (ReleaseSignal) argument);
                return;
            case 4:
                RendererEvents.Dispatcher.dispatchUpdate((RendererEvents.Dispatcher) target, (Z.e_2) argument);
                return;
            case 5:
                RendererEvents.Dispatcher.dispatchError((RendererEvents.Dispatcher) target, (Exception) argument);
                return;
            case 6:
                // An exception from source.a() goes to the completion as a failure instead of
                // propagating out of run().
                x source = (x) target;
                TaskCompletion completion = (TaskCompletion) argument;
                // getClass() throws NullPointerException on a null target, and it runs before the
                // try, so that failure leaves run() instead of reaching the completion.
                source.getClass();
                try {
                    // If setResult itself throws, the catch below also passes that exception to
                    // setException.
                    completion.setResult(source.a());
                    return;
                } catch (Exception e) {
                    completion.setException(e);
                    return;
                }
            case 7:
                com.google.firebase.perf.session.gauges.d_2.b((com.google.firebase.perf.session.gauges.d_2) target, (com.google.firebase.perf.util.h_2) argument);
                return;
            case 8:
                FlutterFirebaseAnalyticsPlugin.f((FlutterFirebaseAnalyticsPlugin) target, (TaskCompletion) argument);
                return;
            case 9:
                FlutterFirebasePluginRegistry.a((com.google.firebase.e_2) target, (TaskCompletion) argument);
                return;
            case 10:
                FlutterFirebaseCrashlyticsPlugin.b((FlutterFirebaseCrashlyticsPlugin) target, (TaskCompletion) argument);
                return;
            case 11:
                Map map = (Map) target;
                TaskCompletion logCompletion = (TaskCompletion) argument;
                try {
                    // The map must hold a non-null String under "message". If the value is missing
                    // or of the wrong type, the completion receives the exception and nothing is
                    // logged.
                    String message = Objects.requireNonNull((String) map.get("message"));
                    // A failure inside the log call is caught the same way and reaches the
                    // completion instead of being thrown.
                    CrashLog.getInstance().log(message);
                    // Success carries no value, only the signal that the message was logged.
                    logCompletion.setResult(null);
                    return;
                } catch (Exception e) {
                    logCompletion.setException(e);
                    return;
                }
            case 12:
                io.flutter.plugins.firebase.messaging.g_2.e((io.flutter.plugins.firebase.messaging.g_2) target, (TaskCompletion) argument);
                return;
            // Every kind outside 0 to 12, including negative values, runs the performance case.
            default:
                FlutterFirebasePerformancePlugin.f((PerformanceCall) target, (TaskCompletion) argument);
                return;
        }
    }
}
