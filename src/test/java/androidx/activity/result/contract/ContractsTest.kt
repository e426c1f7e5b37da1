/*
 * Exercises the AndroidX RequestMultiplePermissions contract under Robolectric against a real
 * ComponentActivity. The first test covers getSynchronousResult, which answers at once only when
 * nothing is asked for or everything is already granted, and checks the intent that createIntent
 * builds. The second test covers parseResult, which pairs each requested name with its grant
 * result and gives an empty map when the request is cancelled or the data is missing.
 */
package androidx.activity.result.contract

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContractsTest {
    /**
     * setup drives the activity through its creation steps before the contract checks its
     * permissions.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val contract = RequestMultiplePermissions()
    private val asked = arrayOf(CAMERA, RECORD_AUDIO)

    @Test
    fun permissionsAreAskedUnlessNoneOrAllGranted() {
        assertEquals(emptyMap<String, Boolean>(), contract.getSynchronousResult(activity, arrayOf())!!.value)
        shadowOf(activity.application).grantPermissions(CAMERA)
        // With CAMERA granted but RECORD_AUDIO not, the result is null, meaning the request has to
        // go to the system.
        assertNull(contract.getSynchronousResult(activity, asked))
        shadowOf(activity.application).grantPermissions(RECORD_AUDIO)
        assertEquals(mapOf(CAMERA to true, RECORD_AUDIO to true), contract.getSynchronousResult(activity, asked)!!.value)

        val intent = contract.createIntent(activity, asked)
        assertEquals("androidx.activity.result.contract.action.REQUEST_PERMISSIONS", intent.action)
        assertArrayEquals(asked, intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS"))
    }

    @Test
    fun grantResultsPairWithNamesAndCancelGivesNothing() {
        val data = Intent()
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", asked)
            .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS",
                intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        // Results pair with names by position: GRANTED at index 0 maps CAMERA to true, and DENIED
        // at index 1 maps RECORD_AUDIO to false.
        assertEquals(mapOf(CAMERA to true, RECORD_AUDIO to false), contract.parseResult(Activity.RESULT_OK, data))
        assertEquals(emptyMap<String, Boolean>(), contract.parseResult(Activity.RESULT_CANCELED, data))
        assertEquals(emptyMap<String, Boolean>(), contract.parseResult(Activity.RESULT_OK, null))
        // An intent without the extras gives an empty map, just as a null intent does.
        assertEquals(emptyMap<String, Boolean>(), contract.parseResult(Activity.RESULT_OK, Intent()))
    }
}
