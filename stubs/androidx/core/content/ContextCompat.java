// Stand-in for androidx.core's ContextCompat (AAR-only library): hands on to the platform.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public final class ContextCompat {
    private ContextCompat() {
    }

    public static void startActivity(Context context, android.content.Intent intent, android.os.Bundle options) {
        context.startActivity(intent, options);
    }

    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }

    /**
     * Unlike androidx, a null permission is not rejected up front.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
