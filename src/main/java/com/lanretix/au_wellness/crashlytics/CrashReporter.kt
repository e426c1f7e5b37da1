package com.lanretix.au_wellness.crashlytics

import l2.d_2
import z4.a_2

object CrashReporter {
    @JvmStatic
    fun recordException(throwable: Throwable) {
        // Both calls receive the same throwable in this order. If the first throws, the second is
        // skipped.
        a_2.a.d(throwable)
        d_2.d().g(throwable)
    }
}
