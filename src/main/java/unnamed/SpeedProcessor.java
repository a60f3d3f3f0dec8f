/*
 * Fields only, with no methods here. MediaTest expects the instance in the audio renderer's
 * processor chain to have speed 1.0.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

/** Changes speed and pitch. */
public final class SpeedProcessor extends AudioProcessorBase {
    public float speed;
    public float pitch;
    public AudioFormatInfo pendingInputFormat;
    public AudioFormatInfo pendingOutputFormat;
    public AudioFormatInfo inputFormat;
    public AudioFormatInfo outputFormat;
    public ByteBuffer buffer;
    public ShortBuffer shortBuffer;
    public ByteBuffer outputBuffer;
    public int pendingOutputSampleRate;
}
