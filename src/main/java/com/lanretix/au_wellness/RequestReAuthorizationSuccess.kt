/*
 * Completes the void Pigeon result; the Boolean value is not forwarded.
 */
package com.lanretix.au_wellness

import dev.flutter.pigeon.Pigeon

class RequestReAuthorizationSuccess(private val result: Pigeon.VoidResult) {
    suspend operator fun invoke(value: Boolean) {
        result.success()
    }
}
