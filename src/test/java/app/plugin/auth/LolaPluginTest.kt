/*
 * Drives the authentication plugin through its Flutter method channel the way Dart does, against a
 * freshly set-up main activity and a new AuthSdk for each test. Requests are encoded with the
 * standard message codec, and the main looper is idled so the reply callback runs. The decoded
 * reply is a one-element success list, a code-message-details error list, or null. The tests cover
 * version and token queries, the copying of button assets on init, encrypted secure-string storage
 * that a second SDK can read, and refusal of unknown methods or bad arguments.
 */
package app.plugin.auth

import android.os.Looper
import authsdk.AuthSdk
import com.lanretix.au_wellness.MainActivity
import io.flutter.plugin.common.StandardMessageCodec
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LolaPluginTest {
    private lateinit var activity: MainActivity

    @Before
    fun freshApp() {
        // The plugin keeps one SDK per process; a new process starts with a new one.
        LolaPlugin::class.java.getDeclaredField("lolaSdk").apply { isAccessible = true }.set(null, AuthSdk())
        // setup() takes the activity through create, start and resume, which brings up its Flutter
        // engine with the plugin registered.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Calls the plugin as the Dart side does; the reply is [result], [code, message, details] or null. */
    private fun call(method: String, arguments: Map<String, Any?>? = null): List<*>? {
        // The sentinel tells "no callback yet" apart from a null reply; if the callback never ran,
        // the cast below fails instead of quietly returning null.
        var reply: Any? = "none"
        activity.flutterEngine.dartExecutor.send("lola_plugin",
            StandardMessageCodec.INSTANCE.encodeMessage(listOf(method, arguments))) {
            reply = StandardMessageCodec.INSTANCE.decodeMessage(it)
        }
        // The reply is posted to the main looper, and idling it runs the callback before the
        // result is read.
        shadowOf(Looper.getMainLooper()).idle()
        return reply as List<*>?
    }

    /**
     * This is the directory under filesDir where init copies the bundled button images.
     */
    private val buttons get() = File(activity.filesDir, "com_lanretix_android_lola/a000001")

    @Test
    fun pluginIsRegisteredAndInitCopiesTheButtonsOnce() {
        assertTrue(activity.flutterEngine.plugins.has(LolaPlugin::class.java))
        assertEquals(listOf("02.03.00a"), call("getLOLaVersion"))
        // Before init, the query replies with error code "106", an empty message and null details.
        assertEquals(listOf("106", "", null), call("refreshTokenExists"))
        assertEquals(listOf(""), call("init", mapOf("clientID" to "client-1")))
        val asset = activity.assets.open("com_lanretix_android_lola/a000001/login_button.png").readBytes()
        assertArrayEquals(asset, File(buttons, "login_button.png").readBytes())
        assertTrue(File(buttons, "login_button_pressed.png").exists())
        // After a copied file is overwritten, a second init leaves it unchanged, so files that
        // already exist are not copied again.
        File(buttons, "login_button.png").writeText("changed by the app")
        assertEquals(listOf(""), call("init", mapOf("clientID" to "client-1")))
        assertEquals("changed by the app", File(buttons, "login_button.png").readText())

        // The path is returned with a trailing slash; once the directory is deleted, the same call
        // fails with code "102".
        assertEquals(listOf(buttons.path + "/"), call("getImageButtonPath"))
        buttons.deleteRecursively()
        assertEquals("102", call("getImageButtonPath")!![0])
    }

    @Test
    fun secureStringIsKeptEncryptedAcrossInstancesUntilDeleted() {
        call("init", mapOf("clientID" to "client-1"))
        assertEquals(listOf(""), call("storeSecureString", mapOf("string" to "秘密の値 secret-42")))
        assertEquals(listOf("秘密の値 secret-42"), call("getSecureString"))
        // Each file is read as ISO-8859-1, which maps every byte to one character, so the ASCII
        // part of the value would show up if it were stored in plain text.
        val stored = File(activity.filesDir, "com_lanretix_android_lola_secure").walk().filter { it.isFile }
            .map { it.readBytes().toString(Charsets.ISO_8859_1) }.toList()
        assertFalse(stored.any { "secret-42" in it })

        // A second SDK initialised with the same client id reads the value back, so the stored
        // data does not depend on the instance that wrote it.
        val another = AuthSdk().apply { init(activity, "client-1") }
        assertEquals("秘密の値 secret-42", another.secureString.value)
        // After init, this query answers "false" rather than the error it gave before init.
        assertEquals(listOf("false"), call("refreshTokenExists"))
        assertEquals(listOf(""), call("deleteData"))
        // After deleteData, the secure string comes back as a null result rather than an error.
        assertEquals(listOf(null), call("getSecureString"))
    }

    @Test
    fun unknownMethodsAndMalformedParametersAreRefused() {
        // A method the plugin does not handle gets a null reply, not an error list.
        assertNull(call("noSuchMethod"))
        call("init", mapOf("clientID" to "client-1"))
        // Unparsable JSON in param and an empty clientID are all refused with code "101".
        assertEquals("101", call("requestAuthentication", mapOf("param" to "{not json"))!![0])
        assertEquals("101", call("getAuthToken", mapOf("param" to "[")) !![0])
        assertEquals("101", call("init", mapOf("clientID" to ""))!![0])
    }
}
