/*
 * One shared instance, created eagerly, writes every message at Android's debug level under a
 * single fixed tag.
 */
package logging;

import android.util.Log;

/** The sign-in SDK's debug log. */
public final class DebugLog {
    private static final DebugLog INSTANCE = new DebugLog();

    public static DebugLog getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d("LOLa", message);
    }
}
