/*
 * Adds a DebugTree to Logger's trees at app startup through androidx.startup, with no other
 * initializers needing to run first.
 */
package com.lanretix.au_wellness.initializer

import android.content.Context
import debuglog.DebugTree
import logging.Logger
import androidx.startup.Initializer

class TimberInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        val tree: Logger.Tree = DebugTree()
        // The companion itself must never be planted as a tree.
        require(tree !== Logger.Companion) { "Cannot plant Timber into itself." }
        // The list add and the array refresh share the list's lock, so the array always matches
        // the list.
        synchronized(Logger.trees()) {
            Logger.trees().add(tree)
            Logger.setTreeArray(Logger.trees().toTypedArray())
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
