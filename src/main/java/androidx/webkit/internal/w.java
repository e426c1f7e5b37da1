/*
 * Adapts one held collaborator to several roles, depending on which object the constructor or c()
 * stored. As an analytics receiver, it turns each Bundle event into a JSON string and passes it to
 * a registered breadcrumb handler. As a converter wrapper, it hands framework WebView objects to
 * the boundary converter and casts the results back. As a keyset reader, it parses a protobuf
 * keyset from an InputStream and closes it. As a service-worker client, it delegates request
 * interception.
 */
package androidx.webkit.internal;

import analytics.AnalyticsEventReceiver;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.SafeBrowsingResponse;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebMessagePort;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;

import androidx.webkit.ServiceWorkerClientCompat;

import boundary.BoundaryReflection;

import breadcrumbs.BreadcrumbHandler;
import breadcrumbs.BreadcrumbSource;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;

import keysets.KeysetMessage;

import logging.Logger;

import org.chromium.support_lib_boundary.ServiceWorkerClientBoundaryInterface;
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewCookieManagerBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single field d holds whichever collaborator the chosen constructor or c() supplied: a
 * BreadcrumbHandler, a WebkitToCompatConverterBoundaryInterface, an InputStream or a
 * ServiceWorkerClientCompat. Each method casts d to the role it needs, so calling a method for
 * another role throws ClassCastException.
 */
public final class w implements ServiceWorkerClientBoundaryInterface, AnalyticsEventReceiver, BreadcrumbSource {
    /**
     * Stays null after the no-argument constructor until c() assigns a handler, and c() replaces
     * whatever was held before.
     */
    private Object d;

    public w(Object obj) {
        this.d = obj;
    }

    /**
     * Leaves d null, so a() silently drops events until c() registers a handler.
     */
    public w() {
    }

    /**
     * Copies every bundle key and value into a nested "parameters" object beside the event name;
     * for example, name "purchase" with bundle count=3 yields name "purchase" and parameters
     * {"count":3}. JSONObject.put throws JSONException on values it rejects, such as non-finite
     * doubles.
     */
    private static String m(Bundle bundle, String name) throws JSONException {
        JSONObject event = new JSONObject();
        JSONObject parameters = new JSONObject();
        for (String key : bundle.keySet()) {
            parameters.put(key, bundle.get(key));
        }
        event.put("name", name);
        event.put("parameters", parameters);
        return event.toString();
    }

    // Forwards the event as a "$A$:"-tagged JSON breadcrumb once a handler is registered.
    @Override
    public final void a(Bundle bundle, String name) {
        BreadcrumbHandler handler = (BreadcrumbHandler) this.d;
        if (handler != null) {
            try {
                handler.handleBreadcrumb("$A$:" + m(bundle, name));
            } catch (JSONException e) {
                Logger.getInstance().warn("Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }

    /**
     * The converted cookie manager is proxied onto the boundary interface by reflection and paired
     * with the constant 1 in the returned s_2.
     */
    public final androidx.lifecycle.s_2 b(CookieManager cookieManager) {
        return new androidx.lifecycle.s_2(1, (WebViewCookieManagerBoundaryInterface) BoundaryReflection.castToInterface(WebViewCookieManagerBoundaryInterface.class, ((WebkitToCompatConverterBoundaryInterface) this.d).convertCookieManager(cookieManager)));
    }

    @Override
    public final void c(BreadcrumbHandler handler) {
        // Overwrites any earlier value of d, so a converter or stream held here is lost once a
        // handler is registered.
        this.d = handler;
        Logger.getInstance().debug("Registered Firebase Analytics event receiver for breadcrumbs", null);
    }

    /**
     * Converts in the boundary-to-framework direction; e() below performs the reverse conversion
     * of the same type.
     */
    public final SafeBrowsingResponse d(InvocationHandler invocationHandler) {
        return (SafeBrowsingResponse) ((WebkitToCompatConverterBoundaryInterface) this.d).convertSafeBrowsingResponse(invocationHandler);
    }

    public final InvocationHandler e(SafeBrowsingResponse safeBrowsingResponse) {
        return ((WebkitToCompatConverterBoundaryInterface) this.d).convertSafeBrowsingResponse(safeBrowsingResponse);
    }

    public final ServiceWorkerWebSettings f(InvocationHandler invocationHandler) {
        return (ServiceWorkerWebSettings) ((WebkitToCompatConverterBoundaryInterface) this.d).convertServiceWorkerSettings(invocationHandler);
    }

    /**
     * The converter's result is proxied onto WebSettingsBoundaryInterface before the adapter wraps
     * it, so adapter calls reach the boundary implementation.
     */
    public final WebSettingsAdapter g(WebSettings webSettings) {
        return new WebSettingsAdapter(BoundaryReflection.castToInterface(WebSettingsBoundaryInterface.class, ((WebkitToCompatConverterBoundaryInterface) this.d).convertSettings(webSettings)));
    }

    @Override
    public final String[] getSupportedFeatures() {
        // Reports only request interception as supported, which matches shouldInterceptRequest
        // being the only service-worker callback implemented here.
        return new String[]{"SERVICE_WORKER_SHOULD_INTERCEPT_REQUEST"};
    }

    public final WebMessagePort h(InvocationHandler invocationHandler) {
        return (WebMessagePort) ((WebkitToCompatConverterBoundaryInterface) this.d).convertWebMessagePort(invocationHandler);
    }

    public final InvocationHandler i(WebMessagePort webMessagePort) {
        return ((WebkitToCompatConverterBoundaryInterface) this.d).convertWebMessagePort(webMessagePort);
    }

    public final WebResourceError j(InvocationHandler invocationHandler) {
        return (WebResourceError) ((WebkitToCompatConverterBoundaryInterface) this.d).convertWebResourceError(invocationHandler);
    }

    /**
     * Closes the stream in finally whether parsing succeeds or throws, so each instance supports
     * one read; a second call to k() or l() would read from an already closed stream.
     */
    public final com.google.crypto.tink.proto.a_2 k() throws IOException {
        try {
            return com.google.crypto.tink.proto.a_2.Q((InputStream) this.d, com.google.crypto.tink.shaded.protobuf.m_2.b());
        } finally {
            ((InputStream) this.d).close();
        }
    }

    /**
     * Reads from the same stream as k() and closes it the same way, but parses it as a
     * KeysetMessage instead of a_2.
     */
    public final KeysetMessage l() throws IOException {
        try {
            return KeysetMessage.parseFrom((InputStream) this.d, com.google.crypto.tink.shaded.protobuf.m_2.b());
        } finally {
            ((InputStream) this.d).close();
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebResourceRequest webResourceRequest) {
        // Returns the wrapped client's answer unchanged, so a null from it lets the request go
        // ahead without interception.
        return ((ServiceWorkerClientCompat) this.d).shouldInterceptRequest(webResourceRequest);
    }
}
