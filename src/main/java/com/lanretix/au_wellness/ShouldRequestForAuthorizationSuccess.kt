/*
 * Replies to the pending Pigeon result with whether authorization should be requested.
 */
package com.lanretix.au_wellness

import dev.flutter.pigeon.Pigeon

class ShouldRequestForAuthorizationSuccess(private val result: Pigeon.Result<Boolean>) {
    suspend operator fun invoke(value: Boolean) {
        result.success(value)
    }
}
