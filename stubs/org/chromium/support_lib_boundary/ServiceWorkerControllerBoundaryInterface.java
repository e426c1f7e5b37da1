// Stand-in for Chromium's support-library boundary interface ServiceWorkerControllerBoundaryInterface (the WebView provider implements it).
package org.chromium.support_lib_boundary;

/**
 * Empty here; Chromium's interface declares methods such as setServiceWorkerClient.
 */
public interface ServiceWorkerControllerBoundaryInterface {
}
