// Part of the Google Fit stand-in: the recording client keeps an account's subscriptions. n() lists
// them, o() subscribes and p() unsubscribes, under the shrunk names the code uses.
package com.google.android.gms.fitness

import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.tasks.Task

class RecordingClient internal constructor(private val store: FitnessStore) {
    fun n(): Task<List<Subscription>> = completed { synchronized(store) { store.subscriptions.map(::Subscription) } }

    fun o(dataType: DataType): Task<Void?> = completed {
        synchronized(store) { store.subscriptions += dataType }
        null
    }

    fun p(dataType: DataType): Task<Void?> = completed {
        synchronized(store) { store.subscriptions -= dataType }
        null
    }

    /** A recording subscription; B() is its data type. */
    class Subscription(private val dataType: DataType) {
        fun B(): DataType = dataType
    }
}
