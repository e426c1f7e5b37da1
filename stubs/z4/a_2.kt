// Stand-in for Timber's shrunk entry point (z4.a_2.a): hands each call on to logging.Logger.
package z4

import logging.Logger

class a_2 private constructor() {
    object Forest {
        fun c(message: String) = Logger.debug(message)

        fun d(throwable: Throwable) = Logger.error(throwable)

        fun e(throwable: Throwable, message: String) = Logger.error(throwable, message)
    }

    companion object {
        @JvmField
        val a = Forest
    }
}
