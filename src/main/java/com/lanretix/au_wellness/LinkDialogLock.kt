/*
 * Suspends until the view model's mutex is free; StartRecordingLock uses the same mutex.
 */
package com.lanretix.au_wellness

internal object LinkDialogLock {
    suspend fun lock(viewModel: MainViewModel) {
        viewModel.mutex.lock()
    }
}
