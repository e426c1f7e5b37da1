// Stand-in for androidx.webkit's WebViewFeatureInternal (AAR-only library): the service-worker
// features the controller and its settings check.
package androidx.webkit.internal;

/**
 * Each feature holds only its name, with no support check as androidx.webkit's features have.
 */
public final class WebViewFeatureInternal {
    public static final WebViewFeatureInternal SERVICE_WORKER_BASIC_USAGE = new WebViewFeatureInternal("SERVICE_WORKER_BASIC_USAGE");
    public static final WebViewFeatureInternal SERVICE_WORKER_CACHE_MODE = new WebViewFeatureInternal("SERVICE_WORKER_CACHE_MODE");
    public static final WebViewFeatureInternal SERVICE_WORKER_CONTENT_ACCESS = new WebViewFeatureInternal("SERVICE_WORKER_CONTENT_ACCESS");
    public static final WebViewFeatureInternal SERVICE_WORKER_FILE_ACCESS = new WebViewFeatureInternal("SERVICE_WORKER_FILE_ACCESS");
    public static final WebViewFeatureInternal SERVICE_WORKER_BLOCK_NETWORK_LOADS = new WebViewFeatureInternal("SERVICE_WORKER_BLOCK_NETWORK_LOADS");
    private final String name;

    private WebViewFeatureInternal(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
