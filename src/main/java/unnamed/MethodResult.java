/*
 * Sends the answer to one method call back through its ByteReply, encoded with the codec of the
 * owner's channel.
 */
package unnamed;

/** The answer to one method call, encoded with the codec of the owner's channel. */
public final class MethodResult {
    private final MergedHandler owner;
    private final ByteReply reply;

    /** kind 0 is a method channel's answer, the only kind. */
    public MethodResult(int kind, MergedHandler owner, ByteReply reply) {
        this.owner = owner;
        this.reply = reply;
    }

    private MethodCodecImpl codec() {
        // The codec is looked up on every answer and assumes owner.secondary is a ChannelImpl.
        return ((ChannelImpl) owner.secondary).codec;
    }

    public void success(Object result) {
        reply.reply(codec().encodeSuccessEnvelope(result));
    }

    public void error(String code, String message, Object details) {
        reply.reply(codec().encodeErrorEnvelope(code, message, details, null));
    }

    public void notImplemented() {
        // A null reply is the same answer MessengerImpl gives for a channel with no handler.
        reply.reply(null);
    }
}
