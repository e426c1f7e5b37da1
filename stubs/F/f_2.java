// Stand-in for androidx.webkit's service-worker client (AAR-only library, shrunk name).
package F;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public abstract class f_2 {
    public abstract WebResourceResponse shouldInterceptRequest(WebResourceRequest request);
}
