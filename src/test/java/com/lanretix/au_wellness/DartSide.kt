/*
 * Drives the app from the Dart side under Robolectric: each instance builds and resumes
 * MainActivity, then encodes host-method arguments with StandardMessageCodec onto the engine's
 * Pigeon channel. It turns the asynchronous reply into a blocking call by idling the main looper
 * until the reply callback has run. The companion prepares shared state before an instance is
 * made: signIn resets FitnessStore and sets the signed-in account, and insertSteps writes sensor
 * step points for that account.
 */
package com.lanretix.au_wellness

import android.os.Looper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessStore
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.lanretix.au_wellness.google.FitnessScopes
import io.flutter.plugin.common.StandardMessageCodec
import java.time.OffsetDateTime
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Plays the Dart side and the user: starts MainActivity, calls host methods, holds Google Fit data. */
class DartSide {
    /**
     * setup() takes the activity through create, start and resume, so its engine and any work
     * started on resume exist before the first call.
     */
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity = controller.get()

    /** Sends [args] to the host method and waits for its reply, [result] or [class, message, trace]. */
    fun call(api: String, method: String, vararg args: Any?): List<*> = send(api, method, *args)()

    /** Sends [args] to the host method; the returned function waits for the reply. */
    fun send(api: String, method: String, vararg args: Any?): () -> List<*> {
        // Set by the reply callback; the function returned below polls it.
        var reply: List<*>? = null
        activity.flutterEngine.dartExecutor.send(
            "dev.flutter.pigeon.$api.$method",
            StandardMessageCodec.INSTANCE.encodeMessage(ArrayList(args.toList())),
        ) { reply = StandardMessageCodec.INSTANCE.decodeMessage(it) as List<*> }
        return {
            // idleUntil returns quietly at its deadline, so a missing reply shows up as the
            // checkNotNull failure on the next line.
            idleUntil { reply != null }
            checkNotNull(reply) { "no reply to $method" }
        }
    }

    /** Runs the main looper until [done] holds, for [millis] at most. */
    fun idleUntil(millis: Long = 10_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < deadline) {
            // Each pass advances the looper's clock by 100 ms, and the short real sleep lets work
            // on other threads go on. A done that never holds, as in idleUntil(300) { false },
            // simply runs the looper for that long.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    companion object {
        /**
         * Starts the manifest's startup provider, as Android does when the app starts (Robolectric
         * leaves manifest providers to the test).
         */
        fun startProviders() {
            Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.lanretix.au_wellness.androidx-startup")
        }

        /** Signs a Google account in with every Google Fit scope and the activity permission. */
        fun signIn(): GoogleSignInAccount {
            // Clearing first keeps points and subscriptions from an earlier test out of this one.
            FitnessStore.clear()
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACTIVITY_RECOGNITION)
            // The account also becomes GoogleSignIn's signed-in account, which the app reads;
            // later tests change its scopes in place or set the signed-in account to null.
            return GoogleSignInAccount("user@example.com", FitnessScopes.getAllScopes())
                .also { GoogleSignIn.signedInAccount = it }
        }

        /** Step counts recorded by the phone's sensors, each ending at its time. */
        fun insertSteps(account: GoogleSignInAccount, vararg steps: Pair<OffsetDateTime, Int>) {
            val source = DataSource.Builder().setAppPackageName("com.google.android.gms")
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA).setStreamName("estimated_steps").build()
            val set = DataSet.builder(source)
            steps.forEach { (time, count) ->
                val end = time.toEpochSecond()
                set.add(DataPoint.builder(source).setField(Field.FIELD_STEPS, count)
                    .setTimeInterval(end - 60, end, TimeUnit.SECONDS).build())
            }
            Fitness.getHistoryClient(RuntimeEnvironment.getApplication(), account).insertData(set.build())
        }
    }
}
