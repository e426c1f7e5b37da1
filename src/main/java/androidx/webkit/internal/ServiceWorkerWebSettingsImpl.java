/*
 * Wraps the platform ServiceWorkerWebSettings: each getter and setter forwards to the matching
 * ApiHelperForN call, passing the object getFrameworksImpl returns. It keeps no state of its own
 * beyond that object.
 */
package androidx.webkit.internal;

import android.webkit.ServiceWorkerWebSettings;

import androidx.webkit.ServiceWorkerWebSettingsCompat;

import java.lang.reflect.Proxy;

/**
 * All getters and setters go through getFrameworksImpl(), so the settings are resolved on first
 * use and then cached in frameworksImpl.
 */
public final class ServiceWorkerWebSettingsImpl extends ServiceWorkerWebSettingsCompat {
    /**
     * May be null when constructed, as when the controller had none; once it is non-null it is
     * never replaced.
     */
    private ServiceWorkerWebSettings frameworksImpl;

    public ServiceWorkerWebSettingsImpl(ServiceWorkerWebSettings settings) {
        super(2);
        this.frameworksImpl = settings;
    }

    private ServiceWorkerWebSettings getFrameworksImpl() {
        if (this.frameworksImpl == null) {
            this.frameworksImpl = WebViewGlueCommunicator.COMPAT_CONVERTER.f(Proxy.getInvocationHandler(null));
        }
        // Every accessor below goes through here, so all of them act on the same held object.
        return this.frameworksImpl;
    }

    public final boolean getAllowContentAccess() {
        return ApiHelperForN.getAllowContentAccess(getFrameworksImpl());
    }

    public final boolean getAllowFileAccess() {
        return ApiHelperForN.getAllowFileAccess(getFrameworksImpl());
    }

    public final boolean getBlockNetworkLoads() {
        return ApiHelperForN.getBlockNetworkLoads(getFrameworksImpl());
    }

    public final int getCacheMode() {
        return ApiHelperForN.getCacheMode(getFrameworksImpl());
    }

    public final void setAllowContentAccess(boolean value) {
        // Setters write straight to the framework object and nothing is buffered here, so a later
        // getter reads back what the platform holds.
        ApiHelperForN.setAllowContentAccess(getFrameworksImpl(), value);
    }

    public final void setAllowFileAccess(boolean value) {
        ApiHelperForN.setAllowFileAccess(getFrameworksImpl(), value);
    }

    public final void setBlockNetworkLoads(boolean value) {
        ApiHelperForN.setBlockNetworkLoads(getFrameworksImpl(), value);
    }

    public final void setCacheMode(int value) {
        ApiHelperForN.setCacheMode(getFrameworksImpl(), value);
    }
}
