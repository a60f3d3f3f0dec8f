/*
 * Wraps a typed channel, created at construction with the shared JSON message codec.
 */
package unnamed;

/** flutter/keyevent: key events go to Dart as JSON messages. */
public final class KeyEventChannel {
    public final TypedChannel channel;

    public KeyEventChannel(MessengerImpl messenger) {
        this.channel = new TypedChannel(messenger, "flutter/keyevent", SharedServices.jsonMessageCodec);
    }
}
