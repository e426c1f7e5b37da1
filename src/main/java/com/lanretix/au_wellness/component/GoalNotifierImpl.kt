/*
 * Posts system notifications for goal updates and for general notices. Both paths fetch
 * NotificationManager, post nothing when notifications are disabled, and build on the "notice"
 * channel with the same small icon and auto-cancel. Each goal kind and the notice each use a fixed
 * id, so a new post replaces the earlier one with the same id that is still shown.
 */
package com.lanretix.au_wellness.component

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.lanretix.au_wellness.MainActivity
import com.lanretix.au_wellness.R
import com.lanretix.au_wellness.challenge.Goal

class GoalNotifierImpl(private val context: Context) : GoalUpdater {

    override fun updateGoal(goal: Goal) {
        // Time and distance goals get distinct fixed ids but the same title string. Any other Goal
        // subtype makes error() throw IllegalStateException before anything is posted.
        val setting = when (goal) {
            is Goal.TimeGoal -> Setting(
                id = 100_000_000,
                title = context.getString(R.string.notification_title_goal),
                text = goal.getDescription(context)
            )
            is Goal.DistanceGoal -> Setting(
                id = 100_000_001,
                title = context.getString(R.string.notification_title_goal),
                text = goal.getDescription(context)
            )
            else -> error("到達不能")
        }

        // checkNotNull throws IllegalStateException if the system service cannot be obtained.
        val notificationManager = checkNotNull(ContextCompat.getSystemService(context, NotificationManager::class.java))
        when (notificationManager.areNotificationsEnabled()) {
            true -> {
                val builder = NotificationCompat.Builder(context, "notice").apply {
                    setSmallIcon(R.drawable.ic_notification_small)
                    setContentTitle(setting.title)
                    setContentText(setting.text)
                    // Tapping opens MainActivity. Request code 0 with FLAG_UPDATE_CURRENT reuses
                    // any matching PendingIntent and replaces its extras, and FLAG_IMMUTABLE keeps
                    // the intent from being altered by the receiver.
                    setContentIntent(
                        PendingIntent.getActivity(
                            context, 0, Intent(context, MainActivity::class.java),
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    )
                    setAutoCancel(true)
                }
                // Posting with the goal kind's id replaces that kind's earlier notification
                // instead of stacking a new one.
                notificationManager.notify(setting.id, builder.build())
            }
            else -> {
                // TODO: 通知をオフにされているのに更新するのはあるのか？
            }
        }
    }

    /**
     * A null or blank url falls back to opening MainActivity. Otherwise the tap sends ACTION_VIEW
     * with the parsed Uri. title may be null.
     */
    fun showNotification(title: String?, text: String, url: String?) {
        val notificationManager = checkNotNull(ContextCompat.getSystemService(context, NotificationManager::class.java))
        when (notificationManager.areNotificationsEnabled()) {
            true -> {
                val builder = NotificationCompat.Builder(context, "notice").apply {
                    setSmallIcon(R.drawable.ic_notification_small)
                    setContentTitle(title)
                    setContentText(text)
                    setContentIntent(
                        PendingIntent.getActivity(
                            context, 0,
                            if (url.isNullOrBlank()) Intent(context, MainActivity::class.java) else Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            ),
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    )
                    setAutoCancel(true)
                }
                // Every notice shares one id, so only the latest notice stays visible.
                notificationManager.notify(NOTIFICATION_ID, builder.build())
            }
            else -> {
                // TODO: 通知をオフにされているのに更新するのはあるのか？
            }
        }
    }

    private companion object {

        /**
         * お知らせ通知のID
         */
        private const val NOTIFICATION_ID = -1_039_690_024
    }

    /**
     * Holds the id, title and text chosen per goal kind, so the posting code below the when stays
     * the same for every kind.
     */
    private data class Setting(
        val id: Int,
        val title: String,
        val text: String
    )
}
