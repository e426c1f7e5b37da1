// Stand-in for ExoPlayer's audio renderer event listener (shrunk names): its dispatcher hands an
// audio sink error on to the listener.
package com.google.android.exoplayer2.audio;

public interface b_2 {
    void a(Exception error);

    final class a_2 {
        private final b_2 a;

        public a_2(b_2 listener) {
            this.a = listener;
        }

        public static void c(a_2 dispatcher, Exception error) {
            dispatcher.a.a(error);
        }
    }
}
