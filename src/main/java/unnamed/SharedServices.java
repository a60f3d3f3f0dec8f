/*
 * Static codec instances that the channels use. Each method codec wraps the matching message
 * codec, so JSON and standard method calls reuse one message codec each.
 */
package unnamed;

/** The codecs that the channels share. */
public final class SharedServices {
    public static final MessageCodecImpl jsonMessageCodec = new MessageCodecImpl(true);
    public static final MessageCodecImpl standardMessageCodec = new MessageCodecImpl(false);
    public static final MethodCodecImpl jsonMethodCodec = new MethodCodecImpl(jsonMessageCodec);
    public static final MethodCodecImpl standardMethodCodec = new MethodCodecImpl(standardMessageCodec);
}
