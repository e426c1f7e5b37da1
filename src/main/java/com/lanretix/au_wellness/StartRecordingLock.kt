/*
 * Suspends on the same view model mutex that LinkDialogLock acquires.
 */
package com.lanretix.au_wellness

internal object StartRecordingLock {
    suspend fun lock(viewModel: MainViewModel) {
        viewModel.mutex.lock()
    }
}
