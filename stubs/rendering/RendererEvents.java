// Stand-in for ExoPlayer's video renderer event listener: its dispatcher hands updates and errors on.
package rendering;

public interface RendererEvents {
    void onUpdate(Z.e_2 update);

    void onError(Exception error);

    final class Dispatcher {
        private final RendererEvents listener;

        public Dispatcher(RendererEvents listener) {
            this.listener = listener;
        }

        /**
         * Calls the listener directly; ExoPlayer's dispatcher posts each event through its
         * handler.
         */
        public static void dispatchUpdate(Dispatcher dispatcher, Z.e_2 update) {
            dispatcher.listener.onUpdate(update);
        }

        public static void dispatchError(Dispatcher dispatcher, Exception error) {
            dispatcher.listener.onError(error);
        }
    }
}
