// Stand-in for the Firebase Crashlytics log: messages go to the platform log under its tag.
package crashlog;

import android.util.Log;

public final class CrashLog {
    private static final CrashLog INSTANCE = new CrashLog();

    public static CrashLog getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i("FirebaseCrashlytics", message);
    }
}
