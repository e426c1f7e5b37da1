/*
 * On every process start, registers the notice channel with a localized name and default
 * importance, before any activity or service of the app runs. Creating a channel whose id already
 * exists does not reset the user's settings for it.
 */
package base

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import com.lanretix.au_wellness.R

/** The application base of this app: at start it creates the channel its notices are posted on. */
open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel("notice", getString(R.string.notification_channel_notice), NotificationManager.IMPORTANCE_DEFAULT),
        )
    }
}
