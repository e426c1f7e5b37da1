/*
 * Declares how layout-change callbacks are registered against an activity and how they are later
 * removed by their consumer.
 */
package androidx.window.layout;

import android.app.Activity;

public interface WindowBackend {
    /**
     * This takes a consumer of WindowLayoutInfo, and registerLayoutChangeCallback takes an Activity
     * with its p_2 and o_2.
     */
    void unregisterLayoutChangeCallback(androidx.core.util.Consumer<WindowLayoutInfo> consumer);

    void registerLayoutChangeCallback(Activity activity, p_2 source, o_2 callback);
}
