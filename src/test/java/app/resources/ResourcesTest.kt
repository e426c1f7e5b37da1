/*
 * Tests the button-resource updater and the HTTPS GET helper against the local HTTPS server. The
 * updater tests publish a version manifest and a zip, call prepare, and then poll the updater's
 * private updating flag until the background download ends. That way each prepare sees the result
 * of the run before it. The GET test checks query encoding, custom headers, and the plain URL that
 * is requested when there are no parameters.
 */
package app.resources

import app.http.HttpGetRequest
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds a zip with one three-byte entry inside a directory named a plus the version, for
     * example a000002/login_button.png.
     */
    private fun zipOf(version: String) = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip ->
            zip.putNextEntry(ZipEntry("a$version/login_button.png"))
            zip.write(byteArrayOf(1, 2, 3))
            zip.closeEntry()
        }
    }.toByteArray()

    /**
     * Produces a lowercase hex SHA-256 of 64 characters, the form put in the manifest's
     * button_sha256 field.
     */
    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    private fun offer(server: LocalServer, version: String, zip: ByteArray, sha: String) {
        server.routes["/android/latest_version.json"] = {
            LocalServer.Answer(200, """{"button_version":"$version","button_sha256":"$sha"}""".toByteArray())
        }
        server.routes["/android/a$version.zip"] = { LocalServer.Answer(200, zip) }
    }

    /**
     * Returns the kind and path of the entry prepare chose, then waits up to 10 s for the
     * background update it started, so the next call sees any newly installed version.
     */
    private fun prepareAndWait(): Pair<Int, String> {
        val updater = ResourceUpdater.getInstance()
        val entry = updater.prepare(context, "release")
        // The update runs in the background until the updater clears its flag.
        val updating = ResourceUpdater::class.java.getDeclaredField("updating").apply { isAccessible = true }
        val deadline = System.currentTimeMillis() + 10_000
        while (updating.getBoolean(updater) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        return entry.kind to entry.path
    }

    @Test
    fun newerButtonsAreDownloadedCheckedAndUsedNextTime() {
        LocalServer().use { server ->
            val zip = zipOf("000002")
            // A hash of 64 zeros does not match the zip, so the download is rejected and both runs
            // keep the bundled a000001 with kind 1.
            offer(server, "000002", zip, "0".repeat(64))
            assertEquals(1 to "com_lanretix_android_lola/a000001", prepareAndWait())
            assertEquals(1 to "com_lanretix_android_lola/a000001", prepareAndWait())

            offer(server, "000002", zip, sha256(zip))
            // With the correct hash, this run installs a000002 in the background, and only the
            // following prepare reports it, with kind 2.
            prepareAndWait()
            assertEquals(2 to "com_lanretix_android_lola/a000002", prepareAndWait())
            // The unpacked file holds the zip entry's three bytes.
            assertEquals(3, File(context.filesDir, "com_lanretix_android_lola/a000002/login_button.png").length())
        }
    }

    @Test
    fun getSendsOneHttpsRequestWithItsQueryAndHeaders() {
        LocalServer().use { server ->
            server.routes["/net/lola/mdn"] = { LocalServer.Answer(200, """{"mdn":"09000000000"}""".toByteArray()) }
            // linkedMapOf keeps insertion order, so the query is expected as ip then q; the cast
            // works because LinkedHashMap is a HashMap.
            val request = HttpGetRequest("https://mdn.idp.example/net/lola/mdn", linkedMapOf("ip" to "10.0.0.1", "q" to "a b&c") as HashMap<String, String>?)
            request.addHeader("X-Test", "yes")
            val response = request.execute()
            assertEquals(200 to """{"mdn":"09000000000"}""", response.statusCode to response.body)
            val sent = server.requests.single()
            // The expected raw query encodes the space as + and the & inside a value as %26, so
            // only the separators stay literal.
            assertEquals("ip=10.0.0.1&q=a+b%26c", sent.requestURI.rawQuery)
            assertEquals("yes", sent.requestHeaders.getFirst("X-Test"))

            // No parameters: the plain URL is requested.
            HttpGetRequest("https://mdn.idp.example/net/lola/mdn", HashMap<String, String>()).execute()
            // An empty map produces no query at all, and the path is requested unchanged.
            assertEquals(null to "/net/lola/mdn", server.requests.last().requestURI.let { it.rawQuery to it.rawPath })
        }
    }
}
