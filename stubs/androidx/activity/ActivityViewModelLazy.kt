// Stand-in for androidx.activity's viewModels() (AAR-only library).
package androidx.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Unlike androidx, this takes no factory or extras producer.
 */
inline fun <reified VM : ViewModel> ComponentActivity.viewModels(): Lazy<VM> =
    lazy { ViewModelProvider(viewModelStore, defaultViewModelProviderFactory)[VM::class.java] }
