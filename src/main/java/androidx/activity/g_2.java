package androidx.activity;

import app.resources.ResourceUpdater;

/** The sign-in SDK's background tasks by kind: kind 8 checks for and installs newer login-button resources. */
public final class g_2 implements Runnable {
    private final int kind;
    private final Object target;

    public g_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 8) {
            ResourceUpdater.checkAndUpdate((ResourceUpdater) target);
        }
    }
}
