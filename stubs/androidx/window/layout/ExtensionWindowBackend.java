// Stand-in for androidx.window's extension window backend (AAR-only library): its extension
// listener and the wrapper that hands layout info on to a consumer (accept is the shrunk build's
// static form).
package androidx.window.layout;

public final class ExtensionWindowBackend {
    public interface ExtensionListenerImpl extends ExtensionInterfaceCompat.ExtensionCallbackInterface {
    }

    public static final class WindowLayoutChangeCallbackWrapper {
        private final androidx.core.util.Consumer<WindowLayoutInfo> callback;

        public WindowLayoutChangeCallbackWrapper(androidx.core.util.Consumer<WindowLayoutInfo> consumer) {
            this.callback = consumer;
        }

        public static void accept(WindowLayoutChangeCallbackWrapper wrapper, WindowLayoutInfo info) {
            wrapper.callback.accept(info);
        }
    }
}
