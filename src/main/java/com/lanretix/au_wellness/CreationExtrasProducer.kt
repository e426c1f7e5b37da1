package com.lanretix.au_wellness

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer(private val activity: ComponentActivity) : () -> CreationExtras {
    // No custom extras producer is supplied, so the activity's defaults are used.
    private val extrasProducer: (() -> CreationExtras)? = null

    override fun invoke(): CreationExtras {
        // Evaluated on each call, so the extras reflect the activity's state when a ViewModel is
        // created.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
