// Stand-in for the Flutter Firebase Analytics plugin: gives the app instance id.
package io.flutter.plugins.firebase.analytics;

import java.util.UUID;

import tasks.TaskCompletion;

public final class FlutterFirebaseAnalyticsPlugin {
    private final String appInstanceId = UUID.randomUUID().toString();

    public static void f(FlutterFirebaseAnalyticsPlugin plugin, TaskCompletion completion) {
        completion.setResult(plugin.appInstanceId);
    }
}
