/*
 * Ties a name and a codec to a messenger. send encodes outgoing values and decodes the reply.
 * setMessageHandler wraps a typed handler in a MergedHandler, which is also given this channel.
 */
package unnamed;

/** A message channel: messages on name, encoded with codec. */
public final class TypedChannel {
    public final MessengerImpl messenger;
    public final String name;
    public final MessageCodecImpl codec;

    public TypedChannel(MessengerImpl messenger, String name, MessageCodecImpl codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Sends to Dart; the callback gets the decoded answer. */
    public void send(Object message, ReplyCallback callback) {
        // A null callback stays null rather than being wrapped, so no reply decoding is set up.
        messenger.send(name, codec.encode(message),
                callback == null ? null : reply -> callback.reply(codec.decode(reply)));
    }

    public void setMessageHandler(TypedMessageHandler handler) {
        // Passing null clears the name's handler on the messenger.
        messenger.setMessageHandler(name, handler == null ? null : new MergedHandler(5, handler, this));
    }
}
