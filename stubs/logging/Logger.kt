// Stand-in for Timber (AAR-only library) under the name the code uses, and for Firebase
// Crashlytics' logger: the companion hands each log line to the planted trees; an instance
// (getInstance()) writes Crashlytics' lines to the platform log.
package logging

import android.util.Log

class Logger private constructor() {
    /**
     * Logs unconditionally, unlike Crashlytics' logger, which first checks that the level is
     * loggable.
     */
    fun debug(text: String, throwable: Throwable?) {
        Log.d(TAG, text, throwable)
    }

    fun warn(text: String, throwable: Throwable?) {
        Log.w(TAG, text, throwable)
    }

    fun log(message: String) = Companion.log(message)

    /** A destination of log lines. */
    abstract class Tree {
        abstract fun log(priority: Int, message: String, throwable: Throwable?)
    }

    companion object : Tree() {
        private const val TAG = "FirebaseCrashlytics"
        private val trees = ArrayList<Tree>()

        @Volatile
        private var treeArray = emptyArray<Tree>()

        /** Java callers read it as getInstance(). */
        @JvmStatic
        val instance = Logger()

        @JvmStatic
        fun trees(): MutableList<Tree> = trees

        @JvmStatic
        fun setTreeArray(array: Array<Tree>) {
            treeArray = array
        }

        override fun log(priority: Int, message: String, throwable: Throwable?) {
            treeArray.forEach { it.log(priority, message, throwable) }
        }

        fun log(message: String) = log(Log.INFO, message, null)

        fun debug(message: String) = log(Log.DEBUG, message, null)

        /**
         * Timber uses the stack trace, not toString(), as the default message.
         */
        fun error(throwable: Throwable, message: String = throwable.toString()) = log(Log.ERROR, message, throwable)
    }
}
