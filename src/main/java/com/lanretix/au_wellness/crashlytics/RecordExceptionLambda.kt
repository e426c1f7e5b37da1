/*
 * Private singleton that can be called as a function from a_2 to Unit.
 */
package com.lanretix.au_wellness.crashlytics

import y2.a_2

private object RecordExceptionLambda : (a_2) -> Unit {
    override operator fun invoke(p: a_2) {
    }
}
