// Stand-in for PermissionsDispatcher's ktx requester (AAR-only library): launch() calls
// requiresPermission when every permission is held; otherwise shows the rationale when the platform
// asks for one, or asks for the permissions and reports denied or never-ask-again.
package permissions.dispatcher.ktx

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import permissions.dispatcher.PermissionRequest
import java.util.function.Consumer

class PermissionsRequester internal constructor(
    private val activity: ComponentActivity,
    private val permissions: Array<out String>,
    private val onShowRationale: ((PermissionRequest) -> Unit)?,
    private val onPermissionDenied: (() -> Unit)?,
    private val onNeverAskAgain: (() -> Unit)?,
    private val requiresPermission: () -> Unit,
) {
    fun launch() {
        val missing = permissions.filter { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        when {
            missing.isEmpty() -> requiresPermission()
            onShowRationale != null && missing.any(activity::shouldShowRequestPermissionRationale) ->
                onShowRationale.invoke(PermissionRequest({ request() }, { onPermissionDenied?.invoke() }))
            else -> request()
        }
    }

    private fun request() {
        activity.requestPermissions(permissions.copyOf() as Array<String>, REQUEST_CODE, Consumer { results ->
            when {
                results.isNotEmpty() && results.all { it == PackageManager.PERMISSION_GRANTED } -> requiresPermission()
                permissions.none(activity::shouldShowRequestPermissionRationale) && onNeverAskAgain != null -> onNeverAskAgain.invoke()
                else -> onPermissionDenied?.invoke()
            }
        })
    }

    private companion object {
        const val REQUEST_CODE = 0x5044
    }
}

fun ComponentActivity.constructPermissionsRequest(
    vararg permissions: String,
    onShowRationale: ((PermissionRequest) -> Unit)? = null,
    onPermissionDenied: (() -> Unit)? = null,
    onNeverAskAgain: (() -> Unit)? = null,
    requiresPermission: () -> Unit,
) = PermissionsRequester(this, permissions, onShowRationale, onPermissionDenied, onNeverAskAgain, requiresPermission)
