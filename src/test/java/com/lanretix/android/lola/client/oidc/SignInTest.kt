package com.lanretix.android.lola.client.oidc

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import app.plugin.auth.LolaPlugin
import app.resources.LocalServer
import authsdk.AuthSdk
import com.lanretix.au_wellness.MainActivity
import io.flutter.plugin.common.StandardMessageCodec
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowPackageManager

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var activity: MainActivity
    private lateinit var server: LocalServer

    @Before
    fun start() {
        LolaPlugin::class.java.getDeclaredField("lolaSdk").apply { isAccessible = true }.set(null, AuthSdk())
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        server = LocalServer()
        server.routes["/res/LOLa/resources/Android/latest_version.json"] = { LocalServer.Answer(200, "{}".toByteArray()) }
        server.routes["/net/lola/mdn"] = { LocalServer.Answer(200, """{"mdn":"09012345678"}""".toByteArray()) }
        call("init", mapOf("clientID" to "client-1"))()
        OidcManager.getInstance().setIsPrepared(false)
        OidcManager.getInstance().setAuthenticationState(OidcManager.AuthenticationState.NOT_EXECUTING)
    }

    @After
    fun stop() = server.close()

    /** Chrome as installed on the phone, with or without its custom-tabs service. */
    private fun installChrome(enabled: Boolean = true, customTabs: Boolean = true) {
        val pm = Shadow.extract<ShadowPackageManager>(activity.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = "com.android.chrome"
            versionName = "120.0.6099.43"
            applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = "com.android.chrome"; this.enabled = enabled }
        })
        if (customTabs) {
            val service = ComponentName("com.android.chrome", "org.chromium.chrome.browser.customtabs.CustomTabsConnectionService")
            pm.addServiceIfNotPresent(service)
            pm.addIntentFilterForService(service, IntentFilter("android.support.customtabs.action.CustomTabsService"))
        }
    }

    private fun call(method: String, arguments: Map<String, Any?>? = null): () -> List<*>? {
        var reply: Any? = "none"
        activity.flutterEngine.dartExecutor.send("lola_plugin", StandardMessageCodec.INSTANCE.encodeMessage(listOf(method, arguments))) {
            reply = StandardMessageCodec.INSTANCE.decodeMessage(it)
        }
        return {
            waitFor { reply != "none" }
            reply as List<*>?
        }
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The phone's mobile network comes up for the MDN lookup. */
    private fun mobileNetworkUp() {
        val connectivity = shadowOf(activity.getSystemService(ConnectivityManager::class.java))
        waitFor { connectivity.networkCallbacks.isNotEmpty() }
        connectivity.networkCallbacks.first().onAvailable(ShadowNetwork.newInstance(1))
    }

    /** The Custom Tabs activity the SDK starts, and the authorize URL it opens in Chrome. */
    private fun openedTab(): Pair<OidcCustomTabsActivity, Uri> {
        var started: Intent? = null
        waitFor { shadowOf(activity).peekNextStartedActivity()?.also { started = it } != null }
        shadowOf(activity).nextStartedActivity
        val tab = Robolectric.buildActivity(OidcCustomTabsActivity::class.java, started).setup().get()
        val view = shadowOf(tab).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "com.android.chrome", view.action to view.`package`)
        return tab to view.data!!
    }

    /** Chrome follows the redirect to the app link, which hands it to the tab. */
    private fun redirect(tab: OidcCustomTabsActivity, uri: String) {
        Robolectric.buildActivity(AppLinksReceiveActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup()
        val handOver = shadowOf(activity).nextStartedActivity
        assertEquals(OidcCustomTabsActivity::class.java.name, handOver.component!!.className)
        tab.javaClass.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }.invoke(tab, handOver)
    }

    /** Starts requestAuthentication and follows it to the opened tab. */
    private fun startFlow(method: String = "requestAuthentication", arguments: Map<String, Any?> = mapOf("param" to "")):
        Triple<() -> List<*>?, OidcCustomTabsActivity, Uri> {
        val reply = call(method, arguments)
        if (method == "requestAuthentication") mobileNetworkUp()
        val (tab, authorize) = openedTab()
        return Triple(reply, tab, authorize)
    }

    private fun Uri.inner(): Uri = getQueryParameter("targeturl")?.let(Uri::parse) ?: this

    private fun redirectUri(state: String?, extra: String = "") =
        "https://links.idp.example/net/lola/hny_rt_lola/client-1?" + (state?.let { "state=" + Uri.encode(it) } ?: "") + extra

    @Test
    fun customTabsSignInKeepsTheCodeAndReplies() {
        installChrome()
        val reply = call("requestAuthentication", mapOf("param" to """{"scope":"openid profile"}"""))
        mobileNetworkUp()
        val (tab, authorize) = openedTab()
        assertEquals(listOf("code", "client-1", "S256"),
            listOf(authorize.getQueryParameter("response_type"), authorize.getQueryParameter("client_id"), authorize.getQueryParameter("code_challenge_method")))
        val state = authorize.getQueryParameter("state")!!
        redirect(tab, "https://links.idp.example/net/lola/hny_rt_lola/client-1?code=auth-code-1&state=" + Uri.encode(state))
        assertEquals(listOf(""), reply())
        assertEquals("auth-code-1", OidcManager.getInstance().oidcParam.authCode)
    }

    @Test
    fun redirectsWithoutAValidStateOrCodeOrWithAnErrorFail() {
        installChrome()
        for ((extra, expected) in listOf(
            "wrong" to "&code=c" to "システムエラーが発生しました。(LOLA02005103)",
            "right" to "" to "システムエラーが発生しました。(LOLA02005104)",
            "right" to "&error=access_denied&error_description=HNY50006" to
                "時刻が変更されている可能性があります。時刻設定を変更の上再度お試しください。(LOLA020251_access_denied_HNY50006)",
        )) {
            val (reply, tab, authorize) = startFlow()
            val state = if (extra.first == "right") authorize.getQueryParameter("state") else "forged"
            redirect(tab, redirectUri(state, extra.second))
            assertEquals(listOf("501", expected, null), reply())
        }
    }

    @Test
    fun noNetworkChromeDisabledAndClosedTabFail() {
        installChrome(enabled = false)
        assertEquals("501", call("requestAuthentication", mapOf("param" to ""))()!![0])
        installChrome()
        val (reply, tab, _) = startFlow()
        // Back from Chrome without a redirect: the tab is resumed a second time.
        tab.javaClass.getDeclaredMethod("onResume").apply { isAccessible = true }.invoke(tab)
        assertEquals("504", reply()!![0])
        server.routes.clear()
        server.close()
        assertEquals("503", call("requestAuthentication", mapOf("param" to ""))()!![0])
        server = LocalServer()
    }

    @Test
    fun retryRedirectRelaunchesWithTheNewKey() {
        installChrome()
        val (reply, tab, _) = startFlow()
        redirect(tab, redirectUri(null, "error=login_required&error_description=HNY50001&eff_kid=2"))
        val retried = shadowOf(tab).nextStartedActivity.data!!
        val claims = String(android.util.Base64.decode(retried.getQueryParameter("request"), android.util.Base64.URL_SAFE))
        assertEquals(2, org.json.JSONObject(claims).getInt("kid"))
        redirect(tab, redirectUri(retried.getQueryParameter("state"), "&code=c2"))
        assertEquals(listOf(""), reply())
    }

    @Test
    fun webViewSignInCatchesTheRedirectOrCancelsOnBack() {
        installChrome(customTabs = false)
        for (back in listOf(false, true)) {
            val reply = call("requestAuthentication", mapOf("param" to ""))
            mobileNetworkUp()
            var started: Intent? = null
            waitFor { shadowOf(activity).peekNextStartedActivity()?.also { started = it } != null }
            shadowOf(activity).nextStartedActivity
            val page = Robolectric.buildActivity(OidcWebViewActivity::class.java, started).setup().get()
            val view = page.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as android.webkit.WebView
            val authorize = Uri.parse(shadowOf(view).lastLoadedUrl)
            if (back) {
                page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
                assertEquals("504", reply()!![0])
            } else {
                assertEquals(true, shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, redirectUri(authorize.getQueryParameter("state"), "&code=w1")))
                assertEquals(listOf(""), reply())
            }
        }
    }

    @Test
    fun registrationGoesThroughTheCustomUrl() {
        installChrome()
        val (reply, tab, authorize) = startFlow("requestAuthenticationForRegistration",
            mapOf("param" to "", "customUrl" to "https://register.example/start?from=app"))
        assertEquals("https://register.example/start?from=app&targeturl=", authorize.toString().substringBefore("targeturl=") + "targeturl=")
        redirect(tab, redirectUri(authorize.inner().getQueryParameter("state"), "&code=r1"))
        assertEquals(listOf(""), reply())
    }
}
