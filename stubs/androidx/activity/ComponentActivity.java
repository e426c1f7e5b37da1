// Stand-in for androidx.activity's ComponentActivity (AAR-only library): the members the app calls.
// Its coroutine scope (lifecycleScope) runs on the main thread and ends when the activity is
// destroyed; its view models live in its store and are cleared then too.
package androidx.activity;

import android.app.Activity;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public class ComponentActivity extends Activity {
    private final ViewModelStore viewModelStore = new ViewModelStore();
    private final CoroutineScope lifecycleCoroutineScope = CoroutineScopeKt.CoroutineScope(
            SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain().getImmediate()));

    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    /**
     * Unlike androidx, which gives a SavedStateViewModelFactory, this default cannot supply a
     * SavedStateHandle.
     */
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return new ViewModelProvider.AndroidViewModelFactory(getApplication());
    }

    /**
     * Always empty; androidx fills these extras with the application and owners.
     */
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    public CoroutineScope getLifecycleCoroutineScope() {
        return lifecycleCoroutineScope;
    }

    /** Permission results go to the callback registered for their request code. */
    private final java.util.Map<Integer, java.util.function.Consumer<int[]>> permissionCallbacks = new java.util.HashMap<>();

    /**
     * androidx's ComponentActivity has no such overload.
     */
    public void requestPermissions(String[] permissions, int requestCode, java.util.function.Consumer<int[]> callback) {
        permissionCallbacks.put(requestCode, callback);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        java.util.function.Consumer<int[]> callback = permissionCallbacks.remove(requestCode);
        if (callback != null) {
            callback.accept(grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CoroutineScopeKt.cancel(lifecycleCoroutineScope, null);
        if (!isChangingConfigurations()) {
            viewModelStore.clear();
        }
    }
}
