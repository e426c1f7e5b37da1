// Stand-in for Chromium's support-library boundary interface WebViewCookieManagerBoundaryInterface (the WebView provider implements it).
package org.chromium.support_lib_boundary;

/**
 * Empty here; Chromium's interface declares getCookieInfo.
 */
public interface WebViewCookieManagerBoundaryInterface {
}
