package unnamed;

/** Queues a track's samples. */
public final class SampleQueueOutput implements SampleOutput {
}
