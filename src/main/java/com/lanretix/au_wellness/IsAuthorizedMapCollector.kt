/*
 * Passes each emitted Boolean downstream inverted, so true arrives as false and false as true.
 */
package com.lanretix.au_wellness

import kotlinx.coroutines.flow.FlowCollector

class IsAuthorizedMapCollector<T>(val `$downstream`: FlowCollector<Boolean>) : FlowCollector<T> {
    override suspend fun emit(`value`: T) {
        val isNotDenied = !(`value` as Boolean)
        `$downstream`.emit(isNotDenied)
    }
}
