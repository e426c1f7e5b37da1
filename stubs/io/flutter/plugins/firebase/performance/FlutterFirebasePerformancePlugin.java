// Stand-in for the Flutter Firebase Performance plugin: answers a call with the collection state.
package io.flutter.plugins.firebase.performance;

import performance.PerformanceCall;

import tasks.TaskCompletion;

public final class FlutterFirebasePerformancePlugin {
    private FlutterFirebasePerformancePlugin() {
    }

    public static void f(PerformanceCall call, TaskCompletion completion) {
        completion.setResult(call.collectionEnabled);
    }
}
