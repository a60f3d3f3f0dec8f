/*
 * Makes helper threads for a codec: each get returns a new HandlerThread that has not been
 * started, so the caller must start it.
 */
package unnamed;

import android.os.HandlerThread;

/** Gives a new, not yet started thread for a codec: which 0 the callback thread, 1 the queueing thread. */
public final class ThreadSupplier {
    private final int tag;
    private final int which;

    public ThreadSupplier(int tag, int which) {
        this.tag = tag;
        this.which = which;
    }

    public HandlerThread get() {
        // Any which other than 0 gets the queueing name: which 1 and tag 3 give
        // MediaCodecQueueingThread:3, and MediaTest looks for that ":3" suffix.
        return new HandlerThread((which == 0 ? "MediaCodecAsyncAdapter:" : "MediaCodecQueueingThread:") + tag);
    }
}
