// Stand-in for the Flutter Firebase Messaging plugin's token call (shrunk name): gives the token of
// its source.
package io.flutter.plugins.firebase.messaging;

import com.google.firebase.messaging.x;

import java.util.Collections;

import tasks.TaskCompletion;

public final class g_2 {
    private final x a;

    public g_2(x source) {
        this.a = source;
    }

    public static void e(g_2 call, TaskCompletion completion) {
        try {
            completion.setResult(Collections.singletonMap("token", call.a.a()));
        } catch (Exception e) {
            completion.setException(e);
        }
    }
}
