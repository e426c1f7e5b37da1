// Stand-in for Firebase Crashlytics under shrunk names (crash reporting service): d() is the
// instance and g() records a non-fatal exception, kept here.
package l2

class d_2 private constructor() {
    val recorded = ArrayList<Throwable>()

    fun g(throwable: Throwable) {
        recorded += throwable
    }

    companion object {
        private val instance = d_2()

        @JvmStatic
        fun d() = instance
    }
}
