// Stand-in for Firebase Crashlytics' analytics event receiver: takes an event's bundle and name.
package analytics;

import android.os.Bundle;

public interface AnalyticsEventReceiver {
    void a(Bundle bundle, String name);
}
