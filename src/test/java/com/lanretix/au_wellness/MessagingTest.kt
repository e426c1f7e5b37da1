/*
 * Checks the push-message service and app start-up. Messages with a body become one notification
 * on the notice channel, each replacing the last, and open MainActivity, or a view of the URL when
 * one is given. Blank bodies and Repro's own messages show nothing, new tokens go to Repro, and
 * start-up initializers configure Repro.
 */
package com.lanretix.au_wellness

import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import io.repro.android.Repro
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read afresh on each use, so it reflects every notification posted so far.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun noticeIsShownOnItsChannelReplacingTheLast() {
        val service = Robolectric.setupService(MessagingService::class.java)
        service.onMessageReceived(RemoteMessage(mapOf("rpr_title" to "Sale", "rpr_body" to "Today only", "rpr_url" to "https://example.com/sale")))
        service.onMessageReceived(RemoteMessage(mapOf("rpr_title" to "Hello", "rpr_body" to "Welcome")))
        // Two messages leave one notification, so the second replaced the first.
        val notice = notifications.single()
        assertEquals("notice", notice.channelId)
        assertEquals("Hello", shadowOf(notice).contentTitle)
        assertEquals("Welcome", shadowOf(notice).contentText)
        // With no URL, tapping the notice opens MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(notice.contentIntent).savedIntent.component!!.className)

        // A message with no title is still shown, and its URL becomes a view intent.
        service.onMessageReceived(RemoteMessage(mapOf("rpr_body" to "Open", "rpr_url" to "https://example.com/a")))
        val opened = shadowOf(notifications.single().contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW to "https://example.com/a", opened.action to opened.dataString)
    }

    @Test
    fun blankBodyOrReproMessageShowsNothingAndTokenGoesToRepro() {
        val service = Robolectric.setupService(MessagingService::class.java)
        service.onMessageReceived(RemoteMessage(mapOf("rpr_title" to "Title", "rpr_body" to " ")))
        // Carrying Repro's marker key keeps this message from being shown.
        service.onMessageReceived(RemoteMessage(mapOf("rpr_body" to "Repro's own", Repro.MARKER_KEY to "1")))
        assertTrue(notifications.isEmpty())
        service.onNewToken("token-42")
        assertEquals("token-42", Repro.pushRegistrationId)
    }

    @Test
    fun initializersRunAtAppStart() {
        // Setting up the startup provider runs the app's initializers, as a real start would.
        DartSide.startProviders()
        assertSame(app, Repro.application)
        assertEquals("YOUR_REPRO_APP_TOKEN", Repro.appToken)
        assertFalse(Repro.inAppMessagesOnForeground)
        assertTrue(Repro.pushEnabled)
    }
}
