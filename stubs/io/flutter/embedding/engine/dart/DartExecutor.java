// Stand-in for Flutter's DartExecutor: the engine's messenger. It keeps one handler per channel
// name; a message sent to a channel is delivered to its handler, and a message for a channel
// nobody handles is answered with null.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        // The message goes to this side's own handler, while Flutter's executor sends it to Dart.
        BinaryMessageHandler handler = handlers.get(channel);
        BinaryReply reply = callback == null ? value -> { } : callback;
        if (handler == null) {
            reply.reply(null);
            return;
        }
        handler.onMessage(message, reply);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
