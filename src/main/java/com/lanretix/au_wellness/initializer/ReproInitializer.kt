/*
 * Sets up the Repro SDK once at app startup through androidx.startup, with no other initializers
 * needing to run first.
 */
package com.lanretix.au_wellness.initializer

import android.app.Application
import android.content.Context
import io.repro.android.Repro
import androidx.startup.Initializer

class ReproInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        // In-app messages on foreground transition are turned off before setup runs.
        Repro.disableInAppMessagesOnForegroundTransition()
        // The cast throws if the given context is not an Application.
        Repro.setup(context as Application, "YOUR_REPRO_APP_TOKEN")
        Repro.enablePushNotification()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
