/*
 * CodecAdapter calls start after configuring the codec and calls shutdown on release.
 */
package unnamed;

/** Queues a codec's input buffers. */
public interface BufferEnqueuer {
    void start();

    void shutdown();
}
