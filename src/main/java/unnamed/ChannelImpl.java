/*
 * Ties a channel name and a codec to the messenger the channel registers with.
 */
package unnamed;

/** A method channel: calls on name, decoded and answered with codec. */
public final class ChannelImpl {
    public final MessengerImpl messenger;
    public final String name;
    public final MethodCodecImpl codec;

    public ChannelImpl(MessengerImpl messenger, String name, MethodCodecImpl codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setHandler(CallHandler handler) {
        // A null handler unregisters the name; otherwise the messenger gets a kind-3 MergedHandler
        // holding the handler and this channel.
        messenger.setMessageHandler(name, handler == null ? null : new MergedHandler(3, handler, this));
    }
}
