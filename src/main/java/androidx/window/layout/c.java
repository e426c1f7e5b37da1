package androidx.window.layout;

import android.app.Activity;

public interface c {

    /**
     * This callback receives an Activity together with its q_2 value.
     */
    public interface a_2 {
        void a(Activity activity, q_2 info);
    }

    void b(j_2.a_2 callback);

    void a(Activity activity);

    void c(Activity activity);
}
