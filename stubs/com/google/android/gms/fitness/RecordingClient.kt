// Part of the Google Fit stand-in: the recording client keeps an account's subscriptions. lists, adds and
// removes them. Like Google Fit, it refuses to change the subscriptions of an account that has granted the app no scope.
package com.google.android.gms.fitness

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.tasks.Task

class RecordingClient internal constructor(private val store: FitnessStore, private val account: GoogleSignInAccount) {
    fun listSubscriptions(): Task<List<Subscription>> = completed { synchronized(store) { store.subscriptions.map(::Subscription) } }

    fun subscribe(dataType: DataType): Task<Void?> = completed {
        consented()
        synchronized(store) { store.subscriptions += dataType }
        null
    }

    fun unsubscribe(dataType: DataType): Task<Void?> = completed {
        consented()
        synchronized(store) { store.subscriptions -= dataType }
        null
    }

    private fun consented() = check(account.grantedScopes.isNotEmpty()) { "Google Fit needs OAuth consent from the user" }

    /** A recording subscription of a data type. */
    class Subscription(val dataType: DataType)
}
