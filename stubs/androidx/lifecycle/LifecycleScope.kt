// Stand-in for androidx.lifecycle's lifecycleScope (AAR-only library).
package androidx.lifecycle

import androidx.activity.ComponentActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Only for ComponentActivity here; androidx offers it on any LifecycleOwner.
 */
val ComponentActivity.lifecycleScope: CoroutineScope get() = lifecycleCoroutineScope
