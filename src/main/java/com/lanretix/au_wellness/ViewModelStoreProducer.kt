/*
 * As a function object, yields the activity's own ViewModelStore each time it is invoked.
 */
package com.lanretix.au_wellness

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
