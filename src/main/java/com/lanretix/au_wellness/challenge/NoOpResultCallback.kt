/*
 * A Pigeon void result that discards both success and error notifications.
 */
package com.lanretix.au_wellness.challenge

import dev.flutter.pigeon.Pigeon

// 結果を受け取っても何もしないコールバック
class NoOpResultCallback : Pigeon.VoidResult {
    override fun success() = Unit
    override fun error(error: Throwable) = Unit
}
