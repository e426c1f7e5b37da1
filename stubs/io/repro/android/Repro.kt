// Stand-in for the Repro SDK (marketing service): keeps how it was set up and the push token it
// was given; a push message is Repro's own when its data carries Repro's marker key.
package io.repro.android

import android.app.Application
import android.content.Context

object Repro {
    const val MARKER_KEY = "rpr_repro"

    @JvmStatic var application: Application? = null
        private set
    @JvmStatic var appToken: String? = null
        private set
    @JvmStatic var inAppMessagesOnForeground = true
        private set
    @JvmStatic var pushEnabled = false
        private set
    @JvmStatic var pushRegistrationId: String? = null
        private set

    @JvmStatic
    fun setup(application: Application, token: String) {
        this.application = application
        appToken = token
    }

    @JvmStatic
    fun disableInAppMessagesOnForegroundTransition() {
        inAppMessagesOnForeground = false
    }

    @JvmStatic
    fun enablePushNotification() {
        pushEnabled = true
    }

    @JvmStatic
    fun applicationShouldHandlePushNotification(context: Context, data: Map<String, String>): Boolean =
        data.containsKey(MARKER_KEY)

    @JvmStatic
    fun setPushRegistrationID(token: String) {
        pushRegistrationId = token
    }
}
