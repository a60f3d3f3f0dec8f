package unnamed;

/** Drops a track's samples. */
public final class DiscardingOutput implements SampleOutput {
}
