/*
 * Runs the OpenID Connect sign-in end to end, either through the plugin's method channel or by
 * calling OidcManager directly. The local HTTPS server answers the version manifest, the mdn
 * lookup and the token endpoint. The test plays the browser, the tab and the app link by building
 * the activities the SDK starts and delivering intents to them. Replies arrive asynchronously, so
 * calls return a function that pumps the main looper until the reply arrives or 10 s pass.
 * OidcManager is a singleton, so start() resets its state and each test installs the browser setup
 * it needs before starting a flow.
 */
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
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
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
        // The static SDK is replaced before the activity is built, so nothing kept by an earlier
        // test reaches this one.
        LolaPlugin::class.java.getDeclaredField("lolaSdk").apply { isAccessible = true }.set(null, AuthSdk())
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        server = LocalServer()
        // A manifest of {} offers no newer resources, and the mdn route supplies the value later
        // checked in the request object's claims.
        server.routes["/res/LOLa/resources/Android/latest_version.json"] = { LocalServer.Answer(200, "{}".toByteArray()) }
        server.routes["/net/lola/mdn"] = { LocalServer.Answer(200, """{"mdn":"09012345678"}""".toByteArray()) }
        // init is awaited first; the singleton's prepared flag and authentication state are then
        // reset, so a flow left from an earlier test cannot affect this one.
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
            // The application info's enabled flag follows the argument; a disabled browser makes
            // requestAuthentication fail at once.
            applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = "com.android.chrome"; this.enabled = enabled }
        })
        if (customTabs) {
            val service = ComponentName("com.android.chrome", "org.chromium.chrome.browser.customtabs.CustomTabsConnectionService")
            pm.addServiceIfNotPresent(service)
            // Without this service and filter, the SDK opens OidcWebViewActivity instead of the
            // tab, as the WebView tests rely on.
            pm.addIntentFilterForService(service, IntentFilter("android.support.customtabs.action.CustomTabsService"))
        }
    }

    /**
     * The message is sent at once, but the reply is awaited only when the returned function is
     * invoked, so the test can play the browser steps in between; "none" marks a reply not yet
     * received.
     */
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

    /**
     * Checks the condition, idling the main looper between checks so posted work and replies run.
     * After 10 s it returns without failing and leaves the caller's assertion to fail.
     */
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
        // The SDK registers a network callback with ConnectivityManager; once it appears,
        // onAvailable is delivered to the first callback with a shadow network.
        waitFor { connectivity.networkCallbacks.isNotEmpty() }
        connectivity.networkCallbacks.first().onAvailable(ShadowNetwork.newInstance(1))
    }

    /** The Custom Tabs activity the SDK starts, and the authorize URL it opens in Chrome. */
    private fun openedTab(): Pair<OidcCustomTabsActivity, Uri> {
        var started: Intent? = null
        // peek leaves the intent queued, so the next line removes it from the activity's queue
        // before the tab is built from it.
        waitFor { shadowOf(activity).peekNextStartedActivity()?.also { started = it } != null }
        shadowOf(activity).nextStartedActivity
        val tab = Robolectric.buildActivity(OidcCustomTabsActivity::class.java, started).setup().get()
        // The tab activity in turn starts a VIEW intent for the browser package carrying the
        // authorize URL.
        val view = shadowOf(tab).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "com.android.chrome", view.action to view.`package`)
        return tab to view.data!!
    }

    /** Chrome follows the redirect to the app link, which hands it to the tab. */
    private fun redirect(tab: OidcCustomTabsActivity, uri: String) {
        // The app-link activity receives the redirect and starts the tab activity again, and that
        // intent is delivered through onNewIntent because the tab already exists.
        Robolectric.buildActivity(AppLinksReceiveActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup()
        val handOver = shadowOf(activity).nextStartedActivity
        assertEquals(OidcCustomTabsActivity::class.java.name, handOver.component!!.className)
        newIntent(tab, handOver)
    }

    /** Android hands an intent for a single-top activity that is already running to it. */
    private fun newIntent(target: android.app.Activity, intent: Intent) {
        // onNewIntent is protected, so it is called by reflection, and getDeclaredMethod requires
        // the target's own class to override it.
        target.javaClass.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }.invoke(target, intent)
    }

    private fun config() = OidcAuthParams.AuthParamsConfig().apply {
        // These settings are used for every direct OidcManager call; useRequestObject matches the
        // request parameter the preparation test expects in the first authorize URL.
        environment = "release"; hostPrefix = ""; path = "client-1"; useRequestObject = true
    }

    /** Starts OidcManager's flow as an SDK caller does, off the main thread; waits for the error it ends with (null on success). */
    private fun startAuthentication(foreground: OidcManager.ForegroundCallback? = null): () -> OidcManager.AuthError? {
        var ended = false
        var failure: OidcManager.AuthError? = null
        // The flow runs on another thread so the test thread stays free to idle the main looper
        // and drive the activities.
        Thread {
            OidcManager.getInstance().startAuthentication(activity, "client-1", config(), object : OidcManager.AuthCallback {
                override fun onSuccess(uri: Uri) { ended = true }
                override fun onFailure(error: OidcManager.AuthError) { failure = error; ended = true }
            }, foreground)
        }.start()
        // ended and failure are written on the flow's thread and read here by polling; a
        // successful flow leaves failure null.
        return {
            waitFor { ended }
            failure
        }
    }

    /** Starts requestAuthentication and follows it to the opened tab. */
    private fun startFlow(method: String = "requestAuthentication", arguments: Map<String, Any?> = mapOf("param" to "")):
        Triple<() -> List<*>?, OidcCustomTabsActivity, Uri> {
        val reply = call(method, arguments)
        // Only for requestAuthentication does this helper bring the mobile network up before
        // looking for the opened tab.
        if (method == "requestAuthentication") mobileNetworkUp()
        val (tab, authorize) = openedTab()
        return Triple(reply, tab, authorize)
    }

    /**
     * Registration wraps the authorize URL in the targeturl parameter of the custom URL; this
     * unwraps it, or returns the URL itself if there is no such parameter.
     */
    private fun Uri.inner(): Uri = getQueryParameter("targeturl")?.let(Uri::parse) ?: this

    /**
     * A null state is left out entirely, so extra must then start without &, as in the retry
     * test's "error=login_required&...".
     */
    private fun redirectUri(state: String?, extra: String = "") =
        "https://links.idp.example/net/lola/hny_rt_lola/client-1?" + (state?.let { "state=" + Uri.encode(it) } ?: "") + extra

    @Test
    fun customTabsSignInKeepsTheCodeAndReplies() {
        installChrome()
        val reply = call("requestAuthentication", mapOf("param" to """{"scope":"openid profile"}"""))
        mobileNetworkUp()
        val (tab, authorize) = openedTab()
        // The authorize URL asks for a code with PKCE using S256, for the client id given to init.
        assertEquals(listOf("code", "client-1", "S256"),
            listOf(authorize.getQueryParameter("response_type"), authorize.getQueryParameter("client_id"), authorize.getQueryParameter("code_challenge_method")))
        val state = authorize.getQueryParameter("state")!!
        // The redirect must echo the state from the authorize URL, and it is encoded because it
        // goes into a query.
        redirect(tab, "https://links.idp.example/net/lola/hny_rt_lola/client-1?code=auth-code-1&state=" + Uri.encode(state))
        assertEquals(listOf(""), reply())
        // The code is kept in OidcManager's parameters, and the plugin replies with an empty
        // success.
        assertEquals("auth-code-1", OidcManager.getInstance().oidcParam.authCode)
    }

    @Test
    fun afterARotationTheSignInStartsFromTheNewActivity() {
        installChrome()
        val plugin = LolaPlugin()
        activity.flutterEngine.plugins.add(plugin)
        val rotated = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // What Flutter's engine tells its plugins when the activity is recreated for a configuration change.
        plugin.onDetachedFromActivityForConfigChanges()
        plugin.onReattachedToActivityForConfigChanges(ActivityPluginBinding(rotated))
        call("requestAuthentication", mapOf("param" to ""))
        mobileNetworkUp()
        waitFor { shadowOf(rotated).peekNextStartedActivity() != null }
        assertEquals(rotated, OidcManager.getInstance().oidcParam.activity)
    }

    @Test
    fun redirectsWithoutAValidStateOrCodeOrWithAnErrorFail() {
        installChrome()
        // Each case pairs a state choice and an extra query with the expected message: a forged
        // state with a code, the right state without a code, and the right state with an error,
        // which the message ends with, joined to error_description.
        for ((extra, expected) in listOf(
            "wrong" to "&code=c" to "システムエラーが発生しました。(LOLA02005103)",
            "right" to "" to "システムエラーが発生しました。(LOLA02005104)",
            "right" to "&error=access_denied&error_description=HNY50006" to
                "時刻が変更されている可能性があります。時刻設定を変更の上再度お試しください。(LOLA020251_access_denied_HNY50006)",
        )) {
            val (reply, tab, authorize) = startFlow()
            // right takes the state from this flow's authorize URL; any other choice sends forged.
            val state = if (extra.first == "right") authorize.getQueryParameter("state") else "forged"
            redirect(tab, redirectUri(state, extra.second))
            // All three fail with code "501", the listed message and null details.
            assertEquals(listOf("501", expected, null), reply())
        }
    }

    @Test
    fun noNetworkChromeDisabledAndClosedTabFail() {
        installChrome(enabled = false)
        // A disabled browser fails with "501" before any tab is opened.
        assertEquals("501", call("requestAuthentication", mapOf("param" to ""))()!![0])
        installChrome()
        val (reply, tab, _) = startFlow()
        // Back from Chrome without a redirect: the tab is resumed a second time.
        tab.javaClass.getDeclaredMethod("onResume").apply { isAccessible = true }.invoke(tab)
        assertEquals("504", reply()!![0])
        server.routes.clear()
        // With the server stopped, the request fails with "503"; a fresh server is started
        // afterwards so @After has one to close.
        server.close()
        assertEquals("503", call("requestAuthentication", mapOf("param" to ""))()!![0])
        server = LocalServer()
    }

    @Test
    fun retryRedirectRelaunchesWithTheNewKey() {
        installChrome()
        val (reply, tab, _) = startFlow()
        // With no state and login_required plus eff_kid=2, the tab relaunches the browser with a
        // new authorize URL instead of failing.
        redirect(tab, redirectUri(null, "error=login_required&error_description=HNY50001&eff_kid=2"))
        val retried = shadowOf(tab).nextStartedActivity.data!!
        // The request parameter is decoded as URL-safe Base64 into JSON claims, whose kid must
        // equal the eff_kid of 2.
        val claims = String(android.util.Base64.decode(retried.getQueryParameter("request"), android.util.Base64.URL_SAFE))
        assertEquals(2, org.json.JSONObject(claims).getInt("kid"))
        // The relaunch has its own state, which the final redirect must echo.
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
            // The WebView is the first child of the content view, and the last URL it loaded is
            // the authorize URL.
            val view = page.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as android.webkit.WebView
            val authorize = Uri.parse(shadowOf(view).lastLoadedUrl)
            if (back) {
                // Back cancels the page and the flow ends with "504"; otherwise the page's client
                // must claim the redirect by returning true, and the flow succeeds.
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
        // The browser opens the custom URL with its own query kept and the authorize URL appended
        // as targeturl.
        assertEquals("https://register.example/start?from=app&targeturl=", authorize.toString().substringBefore("targeturl=") + "targeturl=")
        // The state comes from the wrapped authorize URL, not from the custom URL.
        redirect(tab, redirectUri(authorize.inner().getQueryParameter("state"), "&code=r1"))
        assertEquals(listOf(""), reply())
    }

    /** The token endpoint: tokens for the code or refresh token it is sent; HNY41003 for "revoked". */
    private fun tokenEndpoint(forms: MutableList<Map<String, String>>) {
        // Splits the form body and URL-decodes each value. The list size numbers each answer, so
        // the first call gets at-1 and the second at-2, counting a refused call too. The refresh
        // token contains +, / and =, so its round trip through form encoding is tested as well.
        server.routes["/net/id/hny_oidc_rt_net/token"] = { exchange ->
            val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&")
                .associate { it.substringBefore("=") to java.net.URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            forms += form
            if (form["refresh_token"] == "revoked") {
                LocalServer.Answer(400, """{"error":"invalid_grant","error_description":"HNY41003"}""".toByteArray())
            } else {
                val n = forms.size
                LocalServer.Answer(200, """{"access_token":"at-$n","id_token":"id-$n","expires_in":3600,"refresh_token":"rt+$n/x==",
                    "auone_token":"au-$n","auone_url":"https://au.example/$n"}""".toByteArray())
            }
        }
    }

    @Test
    fun tokensForTheKeptCodeThenRefreshed() {
        installChrome()
        val forms = ArrayList<Map<String, String>>()
        tokenEndpoint(forms)
        // Before any sign-in, refreshing fails with "506".
        assertEquals("506", call("refreshAuthToken")()!![0])
        val (reply, tab, authorize) = startFlow()
        // The code contains +, / and =, and the check on forms[0] shows it reaches the endpoint
        // unchanged.
        redirect(tab, redirectUri(authorize.getQueryParameter("state"), "&code=" + Uri.encode("Zx+9/Q==")))
        reply()
        val tokens = org.json.JSONObject(call("getAuthToken", mapOf("param" to ""))()!![0] as String)
        // expires_in comes back as a number, while the other fields are strings.
        assertEquals(listOf("at-1", 3600, "id-1", "au-1", "https://au.example/1"),
            listOf("access_token", "expires_in", "id_token", "auone_token", "auone_url").map { tokens.get(it) })
        assertEquals(listOf("authorization_code", "Zx+9/Q==", "client-1"), listOf(forms[0]["grant_type"], forms[0]["code"], forms[0]["client_id"]))
        assertEquals(listOf("true"), call("refreshTokenExists")())

        val refreshed = org.json.JSONObject(call("refreshAuthToken")()!![0] as String)
        // The refresh is the second form, so n = 2, and it sends back the refresh token from the
        // first answer unchanged.
        assertEquals(listOf("at-2", "rt+1/x==", "client-1"), listOf(refreshed.getString("access_token"), forms[1]["refresh_token"], forms[1]["client_id"]))
    }

    @Test
    fun tokenRequestsWithMissingValuesOrRefusedByTheServerFail() {
        val forms = ArrayList<Map<String, String>>()
        tokenEndpoint(forms)
        // With data deleted and no code kept, getAuthToken without params fails with "106", and
        // params without codeVerifier are refused with "101".
        OidcManager.getInstance().deleteData()
        assertEquals("106", call("getAuthToken", mapOf("param" to ""))()!![0])
        assertEquals("101", call("getAuthToken", mapOf("param" to """{"code":"c","redirectUri":"https://links.idp.example/x"}"""))()!![0])
        // A complete params object is used instead of the kept code, and its code and verifier are
        // sent as given, space included.
        val given = call("getAuthToken", mapOf("param" to """{"code":"given","codeVerifier":"v 1","redirectUri":"https://links.idp.example/x"}"""))()
        assertEquals("at-1", org.json.JSONObject(given!![0] as String).getString("access_token"))
        assertEquals(listOf("given", "v 1"), listOf(forms[0]["code"], forms[0]["code_verifier"]))

        val storage = com.lanretix.android.lola.secure.SecureStorage(activity)
        // A stored refresh token that the endpoint rejects makes refreshAuthToken fail with "502".
        storage.put(com.lanretix.android.lola.secure.SecureStorage.REFRESH_TOKEN, "revoked")
        assertEquals("502", call("refreshAuthToken")()!![0])
    }

    @Test
    fun preparationChecksNetworkAndLineAndMakesTheRequestObject() {
        var requestObject: String? = null
        // Preparation waits for the network callback, so it runs on another thread while this one
        // delivers onAvailable; join waits at most 10 s.
        val preparing = Thread { requestObject = OidcManager.getInstance().startPrepareForAuthentication(activity, config()) }
        preparing.start()
        mobileNetworkUp()
        preparing.join(10_000)
        // The request object decodes from URL-safe Base64 to claims holding the mdn from the local
        // server, S256 and the app-link redirect URI.
        val claims = org.json.JSONObject(String(android.util.Base64.decode(requestObject, android.util.Base64.URL_SAFE)))
        assertEquals(listOf("09012345678", "S256", "https://links.idp.example/net/lola/hny_rt_lola/client-1"),
            listOf(claims.getString("mdn"), claims.getString("code_challenge_method"), claims.getString("redirect_uri")))
        assertEquals(true, OidcManager.getInstance().isPrepared)

        // The prepared line goes into the first sign-in; the next one goes without a request object.
        installChrome()
        for (n in 1..2) {
            val reply = call("requestAuthentication", mapOf("param" to ""))
            val (tab, authorize) = openedTab()
            // The loop never calls mobileNetworkUp, yet the first authorize URL still has a
            // request parameter and the second has none.
            assertEquals(n == 1, authorize.getQueryParameter("request") != null)
            redirect(tab, redirectUri(authorize.getQueryParameter("state"), "&code=p$n"))
            assertEquals(listOf(""), reply())
        }
    }

    @Test
    fun withNoMobileNetworkTheBrowserOpensWithoutARequestObject() {
        installChrome()
        val reply = call("requestAuthentication", mapOf("param" to ""))
        val connectivity = shadowOf(activity.getSystemService(ConnectivityManager::class.java))
        waitFor { connectivity.networkCallbacks.isNotEmpty() }
        // onUnavailable is delivered instead of onAvailable, and the browser still opens, with no
        // request parameter.
        connectivity.networkCallbacks.first().onUnavailable()
        val (tab, authorize) = openedTab()
        assertEquals(null, authorize.getQueryParameter("request"))
        redirect(tab, redirectUri(authorize.getQueryParameter("state"), "&code=n1"))
        assertEquals(listOf(""), reply())
    }

    @Test
    fun aForegroundCallbackLaunchesTheTabThroughTheBoundServiceAndAFailedBindEndsWith58() {
        installChrome()
        // With a foreground callback, the SDK binds a CustomTabsConnection and gives the tab a
        // session, as checked below.
        val foreground = object : OidcManager.ForegroundCallback {}
        val ended = startAuthentication(foreground)
        mobileNetworkUp()
        val (tab, authorize) = openedTab()
        assertEquals(true, shadowOf(activity.application).boundServiceConnections.any { it is CustomTabsConnection })
        assertEquals(true, tab.customTabsSession != null)
        redirect(tab, redirectUri(authorize.getQueryParameter("state"), "&code=b1"))
        assertEquals(null, ended())

        // Marking the Custom Tabs action unbindable makes the bind fail, so the flow ends with API
        // error 58 and the tab finishes.
        shadowOf(activity.application).declareActionUnbindable("android.support.customtabs.action.CustomTabsService")
        val failed = startAuthentication(foreground)
        mobileNetworkUp()
        var started: Intent? = null
        waitFor { shadowOf(activity).peekNextStartedActivity()?.also { started = it } != null }
        val unbound = Robolectric.buildActivity(OidcCustomTabsActivity::class.java, started).setup().get()
        assertEquals(58, failed()!!.apiError.code)
        assertEquals(true, unbound.isFinishing)
    }

    @Test
    fun aCallerCancelsARunningSignInInTheWebViewOrInTheTab() {
        val manager = OidcManager.getInstance()
        fun cancel(shown: OidcManager.AuthenticationState, cancel: () -> Unit) {
            // The state is checked and switched to CANCELING under the manager's lock, as a caller
            // on another thread would do, before the cancel method runs.
            synchronized(manager.mLockAuthenticationState) {
                assertEquals(shown, manager.authenticationState)
                manager.authenticationState = OidcManager.AuthenticationState.CANCELING
            }
            cancel()
        }
        installChrome(customTabs = false)
        val inWebView = startAuthentication()
        mobileNetworkUp()
        var started: Intent? = null
        waitFor { shadowOf(activity).peekNextStartedActivity()?.also { started = it } != null }
        shadowOf(activity).nextStartedActivity
        val page = Robolectric.buildActivity(OidcWebViewActivity::class.java, started).setup().get()
        cancel(OidcManager.AuthenticationState.DISPLAYING_BROWSER_WEBVIEW) { manager.cancelWebView() }
        // cancelWebView starts an intent for the running page, which is delivered through
        // onNewIntent; the page finishes and the flow ends with 54.
        newIntent(page, shadowOf(activity).nextStartedActivity)
        assertEquals(54, inWebView()!!.apiError.code)
        assertEquals(true, page.isFinishing)
        // The state is reset by hand to NOT_EXECUTING before the second flow starts.
        manager.authenticationState = OidcManager.AuthenticationState.NOT_EXECUTING

        installChrome()
        val inTab = startAuthentication()
        mobileNetworkUp()
        val (tab, _) = openedTab()
        cancel(OidcManager.AuthenticationState.DISPLAYING_BROWSER_CUSTOMTABS) { manager.cancelCustomTabs() }
        // The same happens for the tab, whose flow ends with 57.
        newIntent(tab, shadowOf(activity).nextStartedActivity)
        assertEquals(57, inTab()!!.apiError.code)
        assertEquals(true, tab.isFinishing)
    }
}
