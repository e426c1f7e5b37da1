// Stand-in for androidx.startup's InitializationProvider (AAR-only library): when the app starts,
// runs, with the application context, the create() of each initializer named in its meta-data
// (value "androidx.startup"), each after its dependencies and once.
package androidx.startup

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri

class InitializationProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        val context = checkNotNull(context).applicationContext
        val info = context.packageManager.getProviderInfo(ComponentName(context, javaClass), PackageManager.GET_META_DATA)
        val done = HashSet<Class<*>>()
        info.metaData?.keySet()?.filter { info.metaData.getString(it) == "androidx.startup" }?.forEach {
            initialize(Class.forName(it), context, done)
        }
        return true
    }

    private fun initialize(type: Class<*>, context: Context, done: MutableSet<Class<*>>) {
        // Marked before its dependencies run, so a cycle is skipped silently; androidx throws on a
        // cycle.
        if (!done.add(type)) return
        val initializer = type.getDeclaredConstructor().newInstance() as Initializer<*>
        initializer.dependencies().forEach { initialize(it, context, done) }
        initializer.create(context)
    }

    /**
     * androidx throws IllegalStateException from these; this stub returns null or zero.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int = 0
}
