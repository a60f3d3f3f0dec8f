package unnamed;

/** Where a track's samples go. */
public interface SampleOutput {
}
