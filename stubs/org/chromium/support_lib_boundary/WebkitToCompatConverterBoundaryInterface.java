// Stand-in for Chromium's support-library converter between framework and boundary objects (the
// WebView provider implements it).
package org.chromium.support_lib_boundary;

import android.webkit.WebSettings;

import java.lang.reflect.InvocationHandler;

/**
 * Chromium's converter also has the reverse overloads for service-worker settings and resource
 * errors.
 */
public interface WebkitToCompatConverterBoundaryInterface {
    InvocationHandler convertSettings(WebSettings settings);

    Object convertServiceWorkerSettings(InvocationHandler settings);

    Object convertWebResourceError(InvocationHandler error);

    InvocationHandler convertSafeBrowsingResponse(Object response);

    Object convertSafeBrowsingResponse(InvocationHandler response);

    InvocationHandler convertWebMessagePort(Object port);

    Object convertWebMessagePort(InvocationHandler port);

    InvocationHandler convertCookieManager(Object cookieManager);
}
