// Stand-in for the Flutter Firebase Crashlytics plugin: tells whether crash reports wait unsent.
package io.flutter.plugins.firebase.crashlytics;

import java.util.Collections;

import tasks.TaskCompletion;

public final class FlutterFirebaseCrashlyticsPlugin {
    public boolean unsentReports;

    public static void b(FlutterFirebaseCrashlyticsPlugin plugin, TaskCompletion completion) {
        completion.setResult(Collections.singletonMap("unsentReports", plugin.unsentReports));
    }
}
