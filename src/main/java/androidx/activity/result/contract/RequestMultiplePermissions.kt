package androidx.activity.result.contract

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat

/**
 * Activity result contract for requesting permissions.
 *
 * The result maps each requested permission to whether it was granted.
 */
class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>() {

    /**
     * The requested names travel under EXTRA_PERMISSIONS, the same key parseResult reads back.
     */
    override fun createIntent(context: ComponentActivity, input: Array<String>): Intent =
        Intent(ACTION_REQUEST_PERMISSIONS)
            .putExtra(EXTRA_PERMISSIONS, input)

    /**
     * Optional method that may provide a synchronous result for a given input.
     *
     * This will always happen asynchronously unless there are no permissions in input, in which
     * case [emptyMap] is returned synchronously, or all permissions have already been granted
     * by the user, in which case a mapping of all permissions to grants is returned
     * synchronously.
     */
    override fun getSynchronousResult(
        context: ComponentActivity,
        input: Array<String>,
    ): SynchronousResult<Map<String, Boolean>>? {
        // With nothing to ask, the launch is skipped and an empty map is the result.
        if (input.isEmpty()) {
            return SynchronousResult(mapOf())
        }
        var allGranted = true
        for (p in input) {
            // One missing grant is enough to need the launch, so checking stops there.
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false
                break
            }
        }
        // Every permission is already held, so each maps to true; two inputs give two true
        // entries.
        if (allGranted) {
            val grantMap = mutableMapOf<String, Boolean>()
            for (p in input) {
                grantMap[p] = true
            }
            return SynchronousResult(grantMap)
        }
        return null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A cancelled or data-less result gives an empty map, not false for each permission.
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()

        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        val grantResults = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)
        if (grantResults == null || permissions == null) return emptyMap()
        val result = grantResults.map {
            it == PackageManager.PERMISSION_GRANTED
        }
        // Names and results pair by position, and zip stops at the shorter list: three names and
        // two results give two entries. A repeated name keeps its last pairing.
        return permissions
            .filterNotNull()
            .zip(result)
            .toMap()
    }

    private companion object {
        const val ACTION_REQUEST_PERMISSIONS = "androidx.activity.result.contract.action.REQUEST_PERMISSIONS"
        const val EXTRA_PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS"
        const val EXTRA_PERMISSION_GRANT_RESULTS =
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
    }
}
