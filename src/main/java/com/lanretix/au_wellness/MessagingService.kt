/*
 * Receives push messages and shows the title, body and optional URL from their data through the
 * goal notifier, unless Repro claims the message or the body is blank; new tokens are registered
 * with Repro.
 */
package com.lanretix.au_wellness

import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.messaging.FirebaseMessagingService
import com.lanretix.au_wellness.component.GoalNotifierImpl
import io.repro.android.Repro

class MessagingService : FirebaseMessagingService() {
    private val notifier = GoalNotifierImpl(this)

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        val title = data.getOrDefault("rpr_title", null)
        val text = data.getOrDefault("rpr_body", null)
        val isReproPush = Repro.applicationShouldHandlePushNotification(this, data)
        if (isReproPush) return
        if (text.isNullOrBlank()) return
        // The title and URL may still be null when they are passed on.
        val url = data.getOrDefault("rpr_url", null)
        notifier.showNotification(title, text, url)
    }

    override fun onNewToken(token: String) {
        Repro.setPushRegistrationID(token)
    }
}
