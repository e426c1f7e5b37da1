// Stand-in for androidx.lifecycle's view models (AAR-only library): a view model's scope ends
// when it is cleared.
package androidx.lifecycle

import android.app.Application
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class ViewModel {
    internal val scope = lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate) }

    protected open fun onCleared() {}

    internal fun clear() {
        if (scope.isInitialized()) scope.value.cancel()
        onCleared()
    }
}

open class AndroidViewModel(private val application: Application) : ViewModel() {
    @Suppress("UNCHECKED_CAST")
    fun <T : Application> getApplication(): T = application as T
}

val ViewModel.viewModelScope: CoroutineScope get() = scope.value

class ViewModelStore {
    private val map = HashMap<String, ViewModel>()

    internal operator fun get(key: String) = map[key]

    internal operator fun set(key: String, model: ViewModel) {
        map.put(key, model)?.clear()
    }

    fun clear() {
        map.values.forEach { it.clear() }
        map.clear()
    }
}

class ViewModelProvider(private val store: ViewModelStore, private val factory: Factory) {
    interface Factory {
        fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T
    }

    /** Makes view models with an (Application) constructor, or a no-argument one. */
    open class AndroidViewModelFactory(private val application: Application) : Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
            if (AndroidViewModel::class.java.isAssignableFrom(modelClass)) {
                modelClass.getConstructor(Application::class.java).newInstance(application)
            } else {
                modelClass.getConstructor().newInstance()
            }
    }

    operator fun <T : ViewModel> get(modelClass: Class<T>): T {
        // Unlike androidx, which rejects local and anonymous classes, a null canonical name just
        // becomes part of the key.
        val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + modelClass.canonicalName
        @Suppress("UNCHECKED_CAST")
        (store[key] as T?)?.let { return it }
        return factory.create(modelClass, CreationExtras.Empty).also { store[key] = it }
    }
}
