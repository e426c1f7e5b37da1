// Stand-in for Timber's DebugTree (AAR-only library): writes each line to the platform log.
package debuglog

import android.util.Log
import logging.Logger

class DebugTree : Logger.Tree() {
    override fun log(priority: Int, message: String, throwable: Throwable?) {
        // One fixed tag and no splitting, while Timber tags by the calling class and splits long
        // lines.
        Log.println(priority, "au_wellness", if (throwable == null) message else message + "\n" + Log.getStackTraceString(throwable))
    }
}
