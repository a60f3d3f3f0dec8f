/*
 * Runs a MediaCodec in asynchronous mode. Callbacks arrive on the adapter's own HandlerThread and
 * record free buffer indices, the latest output format and the last error in fields. configure
 * must run once before the codec is used, and release must run at the end.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.util.ArrayDeque;

/** A MediaCodec run asynchronously: its callbacks arrive on thread and queue the free buffers' indices. */
public final class CodecAdapter extends MediaCodec.Callback {
    public final MediaCodec codec;
    public final HandlerThread thread;
    public final BufferEnqueuer enqueuer;
    public final ArrayDeque<Integer> inputBuffers = new ArrayDeque<>();
    public final ArrayDeque<Integer> outputBuffers = new ArrayDeque<>();
    public MediaFormat outputFormat;
    /**
     * Only the most recent error is kept.
     */
    public MediaCodec.CodecException error;

    public CodecAdapter(MediaCodec codec, HandlerThread thread, BufferEnqueuer enqueuer) {
        this.codec = codec;
        this.thread = thread;
        this.enqueuer = enqueuer;
    }

    /** Starts the callback thread, configures the codec and starts the enqueuer and the codec. */
    public static void configure(CodecAdapter adapter, MediaFormat format, Surface surface, MediaCrypto crypto,
            int flags) {
        // The thread must be running before its looper backs the callback handler, and setCallback
        // must come before configure for asynchronous mode.
        adapter.thread.start();
        adapter.codec.setCallback(adapter, new Handler(adapter.thread.getLooper()));
        adapter.codec.configure(format, surface, crypto, flags);
        adapter.enqueuer.start();
        adapter.codec.start();
    }

    public void release() {
        // The enqueuer stops before the codec is released, and the callback thread quits last.
        enqueuer.shutdown();
        codec.release();
        thread.quit();
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
        // Indices are kept in the order the codec reports them.
        inputBuffers.add(index);
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        outputBuffers.add(index);
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException error) {
        this.error = error;
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        outputFormat = format;
    }
}
