// Stand-in for androidx.webkit's ServiceWorkerControllerCompat (AAR-only library).
package androidx.webkit;

public abstract class ServiceWorkerControllerCompat {
    public abstract ServiceWorkerWebSettingsCompat getServiceWorkerWebSettings();

    public abstract void setServiceWorkerClient(ServiceWorkerClientCompat client);
}
