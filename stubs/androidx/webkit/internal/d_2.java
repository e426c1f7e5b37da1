// Stand-in for androidx.webkit's API helper (AAR-only library, shrunk name): hands on to the
// platform's ServiceWorkerController and its settings.
package androidx.webkit.internal;

import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public final class d_2 {
    private d_2() {
    }

    public static ServiceWorkerController g() {
        return ServiceWorkerController.getInstance();
    }

    public static y_2 i(ServiceWorkerController controller) {
        return new y_2(controller.getServiceWorkerWebSettings());
    }

    public static void p(ServiceWorkerController controller, ServiceWorkerClient client) {
        controller.setServiceWorkerClient(client);
    }

    public static void q(ServiceWorkerController controller, final F.f_2 client) {
        controller.setServiceWorkerClient(new ServiceWorkerClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                return client.shouldInterceptRequest(request);
            }
        });
    }

    public static boolean a(ServiceWorkerWebSettings settings) {
        return settings.getAllowContentAccess();
    }

    public static boolean b(ServiceWorkerWebSettings settings) {
        return settings.getAllowFileAccess();
    }

    public static boolean c(ServiceWorkerWebSettings settings) {
        return settings.getBlockNetworkLoads();
    }

    public static int d(ServiceWorkerWebSettings settings) {
        return settings.getCacheMode();
    }

    public static void k(ServiceWorkerWebSettings settings, boolean allow) {
        settings.setAllowContentAccess(allow);
    }

    public static void l(ServiceWorkerWebSettings settings, boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public static void m(ServiceWorkerWebSettings settings, boolean block) {
        settings.setBlockNetworkLoads(block);
    }

    public static void n(ServiceWorkerWebSettings settings, int mode) {
        settings.setCacheMode(mode);
    }
}
