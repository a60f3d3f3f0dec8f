/*
 * A BufferEnqueuer whose start and shutdown do nothing. MediaTest expects createCodec to pick it
 * at SDK 35 and an AsyncBufferEnqueuer at 33.
 */
package unnamed;

import android.media.MediaCodec;

/** Queues input buffers on the caller's thread, so there is nothing to start or stop. */
public final class SyncBufferEnqueuer implements BufferEnqueuer {
    public final MediaCodec codec;

    /** kind 29 is the synchronous enqueuer, the only kind. */
    public SyncBufferEnqueuer(int kind, MediaCodec codec) {
        // kind is not stored; the codec is the only state kept.
        this.codec = codec;
    }

    @Override
    public void start() {
    }

    @Override
    public void shutdown() {
    }
}
