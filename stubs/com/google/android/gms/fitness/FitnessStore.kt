// Part of the Google Fit stand-in: what Google Fit keeps for each signed-in account (data points,
// sessions with their data, recording subscriptions), in memory.
package com.google.android.gms.fitness

import app.fitness.parcel.FitSession
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataType

class FitnessStore private constructor() {
    val dataPoints = ArrayList<DataPoint>()
    val sessions = ArrayList<FitSession>()
    val subscriptions = LinkedHashSet<DataType>()

    companion object {
        private val stores = HashMap<String, FitnessStore>()

        @JvmStatic
        @Synchronized
        fun of(account: GoogleSignInAccount): FitnessStore = stores.getOrPut(account.email) { FitnessStore() }

        @JvmStatic
        @Synchronized
        fun clear() = stores.clear()
    }
}
