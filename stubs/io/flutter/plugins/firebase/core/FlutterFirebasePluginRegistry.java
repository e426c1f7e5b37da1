// Stand-in for the Flutter Firebase core plugin registry: gives the constants of an app.
package io.flutter.plugins.firebase.core;

import com.google.firebase.e_2;

import java.util.Collections;

import tasks.TaskCompletion;

public final class FlutterFirebasePluginRegistry {
    private FlutterFirebasePluginRegistry() {
    }

    public static void a(e_2 app, TaskCompletion completion) {
        completion.setResult(Collections.singletonMap("appName", app.a));
    }
}
