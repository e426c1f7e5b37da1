/*
 * Wraps a Boolean flow so that every collection collects the source again and receives each value
 * inverted through IsAuthorizedMapCollector.
 */
package com.lanretix.au_wellness

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IsAuthorizedMapFlow(val `$this_unsafeTransform`: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        `$this_unsafeTransform`.collect(IsAuthorizedMapCollector(collector))
    }
}
