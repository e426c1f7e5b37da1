// Stand-in for Firebase Crashlytics (crash reporting service): getInstance() is the instance and
// recordException() records a non-fatal exception, kept here.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    val recorded = ArrayList<Throwable>()

    fun recordException(throwable: Throwable) {
        recorded += throwable
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
