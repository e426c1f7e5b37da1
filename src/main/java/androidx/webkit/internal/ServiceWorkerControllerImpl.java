/*
 * Obtains the platform service-worker controller through ApiHelperForN when created, and builds
 * the settings wrapper from it at once. setServiceWorkerClient fetches the controller again if it
 * is still null, then passes it either null or the compat client. The settings object is fixed at
 * construction, and only the client registration changes afterwards.
 */
package androidx.webkit.internal;

import android.webkit.ServiceWorkerController;

import androidx.webkit.ServiceWorkerClientCompat;
import androidx.webkit.ServiceWorkerControllerCompat;

import org.chromium.support_lib_boundary.ServiceWorkerControllerBoundaryInterface;

public final class ServiceWorkerControllerImpl extends ServiceWorkerControllerCompat {
    private ServiceWorkerController frameworksImpl;
    private ServiceWorkerControllerBoundaryInterface boundaryInterface;
    /**
     * Built once, from whatever controller the constructor held; a controller fetched later in
     * setServiceWorkerClient does not change it.
     */
    private final ServiceWorkerWebSettingsImpl settings;

    public ServiceWorkerControllerImpl() {
        ServiceWorkerController controller = ApiHelperForN.getServiceWorkerControllerInstance();
        this.frameworksImpl = controller;
        this.boundaryInterface = null;
        // The controller is fetched once more if the first call returns null.
        if (controller == null) {
            this.frameworksImpl = ApiHelperForN.getServiceWorkerControllerInstance();
        }
        this.settings = ApiHelperForN.getServiceWorkerWebSettingsImpl(this.frameworksImpl);
    }

    @Override
    public final ServiceWorkerWebSettingsImpl getServiceWorkerWebSettings() {
        return this.settings;
    }

    @Override
    public final void setServiceWorkerClient(ServiceWorkerClientCompat client) {
        // A null client clears the registration, and a non-null client replaces it.
        if (client == null) {
            // Construction may have ended with no controller, so each call tries once more before
            // using it.
            if (this.frameworksImpl == null) {
                this.frameworksImpl = ApiHelperForN.getServiceWorkerControllerInstance();
            }
            ApiHelperForN.setServiceWorkerClient(this.frameworksImpl, null);
            return;
        }
        if (this.frameworksImpl == null) {
            this.frameworksImpl = ApiHelperForN.getServiceWorkerControllerInstance();
        }
        ApiHelperForN.setServiceWorkerClientCompat(this.frameworksImpl, client);
    }
}
