/*
 * Checks small helpers under Robolectric: the process name, a package's signing digest, quiet
 * closing, blank-string tests, the system clock, and breadcrumb handler registration. The
 * process-name test compares against the kernel's record for this very JVM, not a fixture. The
 * signature test installs three packages into the shadow package manager of the shared application
 * context and reads each one back by name. Each test stands alone and shares no state with the
 * others.
 */
package app.common

import android.content.pm.PackageInfo
import android.content.pm.Signature
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPackageManager
import app.breadcrumbs.BreadcrumbsRegistrar
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowProcess
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.StringReader
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class CommonTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun processNameIsReadFromThisProcess() {
        // Robolectric's shadow process is pointed at the real JVM pid, so the expected name can be
        // read from /proc for the same process.
        val pid = ProcessHandle.current().pid().toInt()
        ShadowProcess.setPid(pid)
        // Only the first line is kept, and trimming every character at or below a space removes
        // the trailing NUL terminator and whitespace that cmdline carries.
        val expected = File("/proc/$pid/cmdline").readText().lineSequence().first().trim { it <= ' ' }
        assertEquals(expected, ProcessUtils.getProcessName())
    }

    @Test
    fun signatureSha1OnlyForASingleSigner() {
        // The package gets exactly the given signatures, so calling it with none installs an empty
        // signatures array.
        fun install(name: String, vararg signatures: Signature) = Shadow.extract<ShadowPackageManager>(context.packageManager)
            .installPackage(PackageInfo().apply { packageName = name; this.signatures = arrayOf(*signatures) })
        val one = Signature(byteArrayOf(1, 2, 3))
        install("org.one", one)
        install("org.two", one, Signature(byteArrayOf(4)))
        install("org.none")
        // Only the single-signer package yields a digest, equal to SHA-1 over that signature's
        // bytes; two signers or none both give null.
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(one.toByteArray()),
            PackageSignatures.getSignatureSha1(context, "org.one"))
        assertNull(PackageSignatures.getSignatureSha1(context, "org.two"))
        assertNull(PackageSignatures.getSignatureSha1(context, "org.none"))
    }

    @Test
    fun smallUtilities() {
        // A null closeable must be accepted without throwing.
        IoUtils.closeQuietly(null)
        var closed = false
        // close() records the call and then throws, so the test proves closeQuietly still calls it
        // and swallows the IOException.
        IoUtils.closeQuietly(object : BufferedReader(StringReader("")) {
            override fun close() { closed = true; throw IOException("fails") }
        })
        assertTrue(closed)
        assertTrue(StringUtils.isNullOrBlank(null))
        assertTrue(StringUtils.isNullOrBlank(" \t"))
        assertFalse(StringUtils.isNullOrBlank(" a "))
        // now() must fall between two readings of currentTimeMillis taken around it, so it reads
        // wall-clock milliseconds.
        val clock: Clock = SystemClock.getInstance()
        val before = System.currentTimeMillis()
        assertTrue(clock.now() in before..System.currentTimeMillis())
    }

    @Test
    fun breadcrumbsRegistrarOnlyLogs() {
        val received = mutableListOf<String>()
        // The handler would record any breadcrumb it receives; the log line plus the empty list
        // show that registration only logs.
        BreadcrumbsRegistrar().registerHandler(breadcrumbs.BreadcrumbHandler { received += it })
        assertTrue(ShadowLog.getLogs().any { it.msg == "Could not register handler for breadcrumbs events." })
        assertTrue(received.isEmpty())
    }
}
