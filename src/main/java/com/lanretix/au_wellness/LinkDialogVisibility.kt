/*
 * True unless shouldShow is false and isLinked is true: the pair (false, true) gives false.
 */
package com.lanretix.au_wellness

internal object LinkDialogVisibility {
    fun combine(
        shouldShow: Boolean,
        isLinked: Boolean,
    ): Boolean = shouldShow || isLinked.not()
}
