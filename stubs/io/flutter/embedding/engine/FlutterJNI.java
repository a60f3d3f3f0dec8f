// Stand-in for the Flutter engine's JNI bridge (the engine is not rebuilt). It keeps each message that
// the platform side sends to Dart, so that whoever plays the Dart side can read and answer it.
package io.flutter.embedding.engine;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FlutterJNI {
    /** One message on its way to Dart; its answer goes back under replyId. */
    public static final class Message {
        public final String channel;
        public final ByteBuffer message;
        public final int replyId;

        Message(String channel, ByteBuffer message, int replyId) {
            this.channel = channel;
            this.message = message;
            this.replyId = replyId;
        }
    }

    public final List<Message> sent = new ArrayList<>();
    public boolean surfaceControlEnabled;

    public boolean IsSurfaceControlEnabled() {
        return surfaceControlEnabled;
    }

    /**
     * Only records the message instead of passing it to the native engine, so no reply comes
     * unless the test answers.
     */
    public void dispatchPlatformMessage(String channel, ByteBuffer message, int replyId) {
        sent.add(new Message(channel, message, replyId));
    }
}
