// Stand-in for PermissionsDispatcher's PermissionRequest (shrunk name): a() goes on with the
// request, b() cancels it.
package x4

class a_2(private val proceed: () -> Unit, private val cancel: () -> Unit) {
    fun a() = proceed()

    fun b() = cancel()
}
