/*
 * Copies the builder's two fields at construction, so later reassignments on the builder are not
 * seen here.
 */
package unnamed;

/** The audio output, with what its builder gathered. */
public final class AudioSinkImpl {
    public final CompositeHolder processorChain;
    public final MergedHandler capabilityHelper;

    public AudioSinkImpl(AudioSinkBuilder builder) {
        this.processorChain = builder.processorChain;
        this.capabilityHelper = builder.capabilityHelper;
    }
}
