/*
 * Follows the link between the app and Google Fit. requestAuthorization opens the consent screen
 * and then asks for Android permissions; a granted link subscribes to recording and saves app
 * state. requestReAuthorization asks for consent again. Helpers act as the user: answerConsent
 * waits for the consent activity and returns its result, widening the account's scopes first when
 * granting, and allowPermissions grants whatever was asked. The last test holds the view model's
 * shared lock itself, to check that flows cancelled while waiting leave the lock with its holder.
 */
package com.lanretix.au_wellness

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.FitnessStore
import com.google.android.gms.fitness.data.DataType
import com.lanretix.au_wellness.google.FitnessScopes
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinkingTest {
    private val account: GoogleSignInAccount = DartSide.signIn()
    /**
     * The data types the app subscribes to once it is linked.
     */
    private val recording = setOf(DataType.TYPE_STEP_COUNT_DELTA, DataType.TYPE_CALORIES_EXPENDED)

    /** The user answers the Google Fit consent screen the app opened. */
    private fun DartSide.answerConsent(granted: Boolean): Intent {
        // The consent screen is started asynchronously, so the looper runs until it appears.
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        val consent = started.intent
        assertEquals(GoogleSignIn.ACTION_CONSENT to 1000, consent.action to started.requestCode)
        if (granted) {
            // Scopes are granted and the signed-in account is set before the result is delivered,
            // so the app sees them when it handles RESULT_OK.
            GoogleSignIn.signedInAccount = account.also { it.grantedScopes += FitnessScopes.getAllScopes() }
        }
        shadowOf(activity).receiveResult(consent, if (granted) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
        return consent
    }

    /** The user allows the Android permissions the app asks for. */
    private fun DartSide.allowPermissions() {
        idleUntil { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        // Permissions are granted in the shadow first and then reported as granted, so permission
        // checks made after the callback agree with it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { android.content.pm.PackageManager.PERMISSION_GRANTED })
    }

    private fun DartSide.state(method: String) = call("HealthHostApi", method).single()

    @Test
    fun requestAuthorizationAsksForScopesRecordsTheRequestAndLinks() {
        // Starting with no scopes leaves the app unlinked, so authorization must be requested.
        account.grantedScopes.clear()
        val dart = DartSide()
        assertEquals(listOf(false, false, true),
            listOf("isActivitiesAvailable", "isAuthorized", "shouldRequestForAuthorization").map { dart.state(it) })
        val reply = dart.send("HealthHostApi", "requestAuthorization")
        dart.answerConsent(granted = true)
        // Consent is answered first and the permission request second; the reply is awaited only
        // after both answers.
        dart.allowPermissions()
        assertEquals(listOf(true), reply())
        assertEquals(recording, FitnessStore.of(account).subscriptions)
        // isAuthorized turns true some time after the reply, so the test waits for it.
        dart.idleUntil { dart.state("isAuthorized") == true }
        assertEquals(listOf(true, true, false),
            listOf("isActivitiesAvailable", "isAuthorized", "shouldRequestForAuthorization").map { dart.state(it) })
        assertTrue(File(RuntimeEnvironment.getApplication().filesDir, "datastore/application-state.dat").exists())
    }

    @Test
    fun refusedConsentLeavesTheAppUnlinked() {
        account.grantedScopes.clear()
        val dart = DartSide()
        val reply = dart.send("HealthHostApi", "requestAuthorization")
        // Cancelled consent must answer false and subscribe to nothing.
        dart.answerConsent(granted = false)
        assertEquals(listOf(false), reply())
        assertTrue(FitnessStore.of(account).subscriptions.isEmpty())
    }

    @Test
    fun resumeStartsRecordingAndReAuthorizationAsksAgain() {
        val dart = DartSide()
        // The account keeps every scope from signIn, so resuming the activity subscribes on its
        // own.
        dart.idleUntil { FitnessStore.of(account).subscriptions.isNotEmpty() }
        assertEquals(recording, FitnessStore.of(account).subscriptions)
        val reply = dart.send("HealthHostApi", "requestReAuthorization")
        dart.answerConsent(granted = true)
        assertEquals(listOf(null), reply())

        // Access revoked from the account: Google Fit refuses to stop recording, and the app asks again.
        account.grantedScopes.clear()
        val again = dart.send("HealthHostApi", "requestReAuthorization")
        dart.answerConsent(granted = true)
        assertEquals(listOf(null), again())
    }

    @Test
    fun flowsStoppedWhileWaitingForTheSharedLockLeaveItToItsHolder() {
        val dart = DartSide()
        // This is the same model the activity uses, obtained through the activity's own store and
        // factory.
        val model = ViewModelProvider(dart.activity.viewModelStore, dart.activity.defaultViewModelProviderFactory)[MainViewModel::class.java]
        // Waits until startup work has released the lock, so that tryLock succeeds for the test's
        // holder.
        dart.idleUntil { !model.mutex.isLocked }
        val holder = Any()
        assertTrue(model.mutex.tryLock(holder))
        // The recording flow started on resume and the link-dialog flow both wait for the lock;
        // destroying the activity cancels them.
        dart.controller.pause().resume()
        dart.send("HealthHostApi", "shouldRequestForAuthorization")
        // Runs the looper for 300 ms so that both flows reach the lock and wait on it.
        dart.idleUntil(300) { false }
        dart.controller.pause().stop().destroy()
        dart.idleUntil(300) { false }
        // The cancelled waiters must leave the lock with the test's holder.
        assertTrue(model.mutex.holdsLock(holder))
    }
}
