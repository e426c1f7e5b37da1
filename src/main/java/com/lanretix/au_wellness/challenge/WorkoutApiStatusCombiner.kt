/*
 * Combines the permission and accuracy statuses into one flag that is true only when both are
 * enabled.
 */
package com.lanretix.au_wellness.challenge

// 運動に関するstatus結果を複数まとめる処理モデルクラス
class WorkoutApiStatusCombiner() : suspend (Boolean, Boolean) -> Boolean {
    @Suppress("RedundantSuspendModifier")
    override suspend fun invoke(
        permissionEnabled: Boolean,
        accuracyEnabled: Boolean
    ): Boolean = permissionEnabled && accuracyEnabled
}
