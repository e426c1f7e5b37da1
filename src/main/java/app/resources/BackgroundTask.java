/*
 * Only kind 8 does anything: run() then casts target to ResourceUpdater and hands it to
 * checkAndUpdate. Any other kind returns with no effect, and target is not touched.
 */
package app.resources;

/** The sign-in SDK's background tasks by kind: kind 8 checks for and installs newer login-button resources. */
public final class BackgroundTask implements Runnable {
    private final int kind;
    private final Object target;

    public BackgroundTask(int kind, Object target) {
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
