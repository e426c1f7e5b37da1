// Stand-in for androidx.webkit's ApiHelperForN (AAR-only library): hands on to the
// platform's ServiceWorkerController and its settings.
package androidx.webkit.internal;

import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.webkit.ServiceWorkerClientCompat;

public final class ApiHelperForN {
    private ApiHelperForN() {
    }

    public static ServiceWorkerController getServiceWorkerControllerInstance() {
        return ServiceWorkerController.getInstance();
    }

    public static ServiceWorkerWebSettingsImpl getServiceWorkerWebSettingsImpl(ServiceWorkerController controller) {
        return new ServiceWorkerWebSettingsImpl(controller.getServiceWorkerWebSettings());
    }

    public static void setServiceWorkerClient(ServiceWorkerController controller, ServiceWorkerClient client) {
        controller.setServiceWorkerClient(client);
    }

    public static void setServiceWorkerClientCompat(ServiceWorkerController controller, final ServiceWorkerClientCompat client) {
        controller.setServiceWorkerClient(new ServiceWorkerClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                return client.shouldInterceptRequest(request);
            }
        });
    }

    public static boolean getAllowContentAccess(ServiceWorkerWebSettings settings) {
        return settings.getAllowContentAccess();
    }

    public static boolean getAllowFileAccess(ServiceWorkerWebSettings settings) {
        return settings.getAllowFileAccess();
    }

    public static boolean getBlockNetworkLoads(ServiceWorkerWebSettings settings) {
        return settings.getBlockNetworkLoads();
    }

    public static int getCacheMode(ServiceWorkerWebSettings settings) {
        return settings.getCacheMode();
    }

    public static void setAllowContentAccess(ServiceWorkerWebSettings settings, boolean allow) {
        settings.setAllowContentAccess(allow);
    }

    public static void setAllowFileAccess(ServiceWorkerWebSettings settings, boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public static void setBlockNetworkLoads(ServiceWorkerWebSettings settings, boolean block) {
        settings.setBlockNetworkLoads(block);
    }

    public static void setCacheMode(ServiceWorkerWebSettings settings, int mode) {
        settings.setCacheMode(mode);
    }
}
