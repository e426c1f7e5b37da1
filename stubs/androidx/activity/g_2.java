// Stand-in for a shrunk androidx task (AAR-only library): kind 8 checks for and installs newer
// login-button resources with the given updater.
package androidx.activity;

import app.resources.ResourceUpdater;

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
