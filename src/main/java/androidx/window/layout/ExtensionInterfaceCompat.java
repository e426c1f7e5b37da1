/*
 * Declares the calls a layout extension takes. A single listener is set through
 * setExtensionCallback, and the implementation is told as each activity gains or loses a
 * layout-change listener.
 */
package androidx.window.layout;

import android.app.Activity;

public interface ExtensionInterfaceCompat {

    /**
     * This callback receives an Activity together with its WindowLayoutInfo value.
     */
    public interface ExtensionCallbackInterface {
        void onWindowLayoutChanged(Activity activity, WindowLayoutInfo info);
    }

    void setExtensionCallback(ExtensionWindowBackend.ExtensionListenerImpl callback);

    void onWindowLayoutChangeListenerAdded(Activity activity);

    void onWindowLayoutChangeListenerRemoved(Activity activity);
}
