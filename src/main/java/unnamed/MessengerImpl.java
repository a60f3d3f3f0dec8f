/*
 * Routes binary messages between Java handlers and Dart. Incoming messages are looked up by
 * channel in handlers. An outgoing message that wants an answer gets a fresh reply id, and its
 * callback waits in pendingReplies until handlePlatformMessageResponse delivers Dart's answer
 * under that id.
 */
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * The binary messenger between the app and Dart. Messages from Dart reach the handler registered
 * under their channel; messages to Dart go through the engine, and its answer comes back by reply id.
 */
public final class MessengerImpl {
    public final FlutterJNI flutterJNI;
    public final HashMap<String, BinaryHandler> handlers = new HashMap<>();
    private final HashMap<Integer, ByteReply> pendingReplies = new HashMap<>();
    private int nextReplyId = 1;

    public MessengerImpl(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
    }

    public void setMessageHandler(String channel, BinaryHandler handler) {
        // A null handler unregisters the channel, so later messages on it get a null answer.
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** A message from Dart; a channel without a handler answers null. */
    public void handleMessageFromDart(String channel, ByteBuffer message, ByteReply reply) {
        BinaryHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    public void send(String channel, ByteBuffer message, ByteReply callback) {
        // Reply id 0 is sent when no callback is given, so no answer is tracked for it; real ids
        // start at 1.
        int replyId = 0;
        if (callback != null) {
            replyId = nextReplyId++;
            pendingReplies.put(replyId, callback);
        }
        flutterJNI.dispatchPlatformMessage(channel, message, replyId);
    }

    /** Dart's answer to the message sent under replyId. */
    public void handlePlatformMessageResponse(int replyId, ByteBuffer reply) {
        // Removing the entry means each callback runs at most once; an unknown or already answered
        // id is ignored.
        ByteReply callback = pendingReplies.remove(replyId);
        if (callback != null) {
            callback.reply(reply);
        }
    }
}
