/*
 * Releases the view model's mutex; kotlinx Mutex.unlock throws if it is not locked.
 */
package com.lanretix.au_wellness

internal object LinkDialogUnlock {
    fun unlock(viewModel: MainViewModel) {
        viewModel.mutex.unlock()
    }
}
