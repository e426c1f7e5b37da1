/*
 * Answers the pending Pigeon result with the authorization outcome as given.
 */
package com.lanretix.au_wellness

import dev.flutter.pigeon.Pigeon

class RequestAuthorizationSuccess(private val result: Pigeon.Result<Boolean>) {
    suspend operator fun invoke(value: Boolean) {
        result.success(value)
    }
}
