// Stand-in for androidx.startup's Initializer (AAR-only library): a component set up at app start
// after the initializers it depends on.
package androidx.startup

import android.content.Context

interface Initializer<T> {
    fun create(context: Context): T

    fun dependencies(): List<Class<out Initializer<*>>>
}
