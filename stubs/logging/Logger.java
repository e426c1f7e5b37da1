// Stand-in for Firebase Crashlytics' logger: writes to the platform log under its tag.
package logging;

import android.util.Log;

public final class Logger {
    private static final Logger INSTANCE = new Logger();
    private static final String TAG = "FirebaseCrashlytics";

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void debug(String text, Throwable throwable) {
        Log.d(TAG, text, throwable);
    }

    public void warn(String text, Throwable throwable) {
        Log.w(TAG, text, throwable);
    }
}
