// Stand-in for PermissionsDispatcher's PermissionRequest: proceed() goes on with the request,
// cancel() cancels it.
package permissions.dispatcher

class PermissionRequest(private val proceed: () -> Unit, private val cancel: () -> Unit) {
    fun proceed() = proceed.invoke()

    fun cancel() = cancel.invoke()
}
