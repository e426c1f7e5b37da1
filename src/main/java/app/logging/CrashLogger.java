package app.logging;

import android.util.Log;

/** Writes crash-report log lines to the platform log. */
public final class CrashLogger {
  private static final CrashLogger INSTANCE = new CrashLogger();
  private static final String TAG = "CrashLogger";

  public static CrashLogger getInstance() {
    return INSTANCE;
  }

  public void log(String message, Throwable throwable) {
    Log.i(TAG, message, throwable);
  }
}
