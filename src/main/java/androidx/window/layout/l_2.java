package androidx.window.layout;

import android.app.Activity;

public interface l_2 {
    /**
     * This takes a consumer of q_2, and b takes an Activity with its p_2 and o_2.
     */
    void a(androidx.core.util.a_2<q_2> consumer);

    void b(Activity activity, p_2 source, o_2 callback);
}
