// Stand-in for androidx.webkit's feature list (AAR-only library, shrunk name): the service-worker
// features the controller and its settings check.
package androidx.webkit.internal;

public final class I {
    public static final I h = new I("SERVICE_WORKER_BASIC_USAGE");
    public static final I i = new I("SERVICE_WORKER_CACHE_MODE");
    public static final I j = new I("SERVICE_WORKER_CONTENT_ACCESS");
    public static final I k = new I("SERVICE_WORKER_FILE_ACCESS");
    public static final I l = new I("SERVICE_WORKER_BLOCK_NETWORK_LOADS");
    private final String name;

    private I(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
