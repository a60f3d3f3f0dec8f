/*
 * Shares one direct, zero-capacity buffer in native byte order among all processors.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** An audio processor. */
public abstract class AudioProcessorBase {
    public static final ByteBuffer emptyBuffer = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
}
