/*
 * Robolectric tests for webkit-compat adapters, together with a shadow that makes
 * ServiceWorkerController.getInstance return one fixed controller. That controller keeps its
 * settings and client in the shadow's companion, so a test can write through the compat layer and
 * then read back what reached the platform objects. The other tests cover event delivery to a
 * registered handler, forwarding to a converter proxy, and keyset parsing with the stream being
 * closed.
 */
package androidx.webkit.internal

import android.os.Bundle
import android.webkit.ServiceWorkerController
import android.webkit.ServiceWorkerClient
import android.webkit.ServiceWorkerWebSettings
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import androidx.webkit.ServiceWorkerClientCompat
import breadcrumbs.BreadcrumbHandler
import com.google.crypto.tink.proto.EncryptedKeyset
import com.google.crypto.tink.proto.Keyset
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.ByteArrayInputStream
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

/** The WebView provider's service-worker controller, which Robolectric lacks: settings kept in fields. */
@Implements(ServiceWorkerController::class)
class ShadowServiceWorkerController {
    companion object {
        var client: ServiceWorkerClient? = null
        /**
         * Plain fields back each getter and setter pair, starting at LOAD_DEFAULT, with content
         * access on, file access off and network loads allowed.
         */
        val settings = object : ServiceWorkerWebSettings() {
            var cache = WebSettings.LOAD_DEFAULT
            var content = true
            var file = false
            var block = false
            override fun setCacheMode(mode: Int) { cache = mode }
            override fun getCacheMode() = cache
            override fun setAllowContentAccess(allow: Boolean) { content = allow }
            override fun getAllowContentAccess() = content
            override fun setAllowFileAccess(allow: Boolean) { file = allow }
            override fun getAllowFileAccess() = file
            override fun setBlockNetworkLoads(flag: Boolean) { block = flag }
            override fun getBlockNetworkLoads() = block
        }
        private val controller = object : ServiceWorkerController() {
            override fun getServiceWorkerWebSettings() = settings
            // Companion.client names the companion property, because the parameter called client
            // hides it; passing null clears it, which the last test checks.
            override fun setServiceWorkerClient(client: ServiceWorkerClient?) { Companion.client = client }
        }

        @Implementation
        @JvmStatic
        fun getInstance(): ServiceWorkerController = controller
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowServiceWorkerController::class])
class WTest {
    @Test
    fun analyticsEventReachesTheRegisteredHandlerOnly() {
        val crumbs = mutableListOf<String>()
        val receiver = w()
        receiver.a(Bundle().apply { putString("item", "x") }, "buy")
        // Nothing is recorded while no handler is registered.
        assertTrue(crumbs.isEmpty())
        receiver.c(BreadcrumbHandler { crumbs += it })
        receiver.a(Bundle().apply { putString("item", "x") }, "buy")
        // The expected text is a fixed $A$: prefix followed by JSON with the event name and, under
        // parameters, the bundle's entries.
        assertEquals(listOf("\$A\$:{\"name\":\"buy\",\"parameters\":{\"item\":\"x\"}}"), crumbs)
    }

    @Test
    fun converterMethodsHandOnToTheHeldConverter() {
        // Any handler works here; only its identity is compared.
        val handler = InvocationHandler { _, _, _ -> null }
        val calls = mutableListOf<String>()
        // The dynamic proxy records each method name it receives and returns the handler for
        // methods declared to return InvocationHandler; otherwise it echoes its first argument,
        // which is null in these calls.
        val converter = Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(WebkitToCompatConverterBoundaryInterface::class.java)) { _, method, args ->
            calls += method.name
            if (method.returnType == InvocationHandler::class.java) handler else args[0]
        } as WebkitToCompatConverterBoundaryInterface
        val adapter = w(converter)
        assertSame(handler, adapter.i(null))
        assertSame(handler, adapter.e(null))
        // The cast picks the WebSettings overload of g.
        adapter.g(null as WebSettings?)
        adapter.b(null)
        // Each adapter call is expected to produce exactly one converter call, in the same order.
        assertEquals(listOf("convertWebMessagePort", "convertSafeBrowsingResponse", "convertSettings",
            "convertCookieManager"), calls)
    }

    @Test
    fun keysetsAreParsedAndTheStreamClosed() {
        // Primary key id 42 only marks the keyset so it can be read back after parsing.
        val keyset = Keyset.newBuilder().setPrimaryKeyId(42).build().toByteArray()
        var closed = 0
        // close counts its calls and releases nothing, so the test can see that each stream was
        // closed.
        fun stream(bytes: ByteArray) = object : ByteArrayInputStream(bytes) {
            override fun close() { closed++ }
        }
        assertEquals(42, w(stream(keyset)).l().keyset.primaryKeyId)
        val encrypted = EncryptedKeyset.newBuilder().setEncryptedKeyset(
            com.google.crypto.tink.shaded.protobuf.ByteString.copyFromUtf8("sealed")).build().toByteArray()
        // The encrypted payload is expected back unchanged as the UTF-8 text sealed.
        assertEquals("sealed", w(stream(encrypted)).k().a.encryptedKeyset.toStringUtf8())
        // Two streams were read, so two closes show each was closed exactly once.
        assertEquals(2, closed)
    }

    @Test
    fun serviceWorkerSettingsGoThroughThePlatformController() {
        val controller = ServiceWorkerControllerImpl()
        val settings = controller.serviceWorkerWebSettings
        // Each value written here is later checked twice: on the shadow's platform settings and
        // through the compat getters.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        settings.setAllowContentAccess(false)
        settings.setAllowFileAccess(true)
        settings.setBlockNetworkLoads(true)
        val platform = ShadowServiceWorkerController.settings
        assertEquals(listOf(WebSettings.LOAD_NO_CACHE, false, true, true),
            listOf(platform.cacheMode, platform.allowContentAccess, platform.allowFileAccess, platform.blockNetworkLoads))
        assertEquals(listOf(WebSettings.LOAD_NO_CACHE, false, true, true),
            listOf(settings.cacheMode, settings.allowContentAccess, settings.allowFileAccess, settings.blockNetworkLoads))

        // A null body is enough, because only the response's identity is compared.
        val response = WebResourceResponse("text/plain", "utf-8", null)
        controller.setServiceWorkerClient(object : ServiceWorkerClientCompat() {
            override fun shouldInterceptRequest(request: WebResourceRequest?) = response
        })
        // The compat client's response arriving through the platform client shows that the client
        // was wrapped and passed on.
        assertSame(response, ShadowServiceWorkerController.client!!.shouldInterceptRequest(null))
        // Setting null has to clear the platform client as well.
        controller.setServiceWorkerClient(null)
        assertNull(ShadowServiceWorkerController.client)
    }
}
