/*
 * Releases the shared mutex; call it only after a matching lock succeeded.
 */
package com.lanretix.au_wellness

internal object StartRecordingUnlock {
    fun unlock(viewModel: MainViewModel) {
        viewModel.mutex.unlock()
    }
}
