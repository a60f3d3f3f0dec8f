/*
 * AudioSinkImpl's constructor reads the processor chain and capability helper from here, so both
 * must be set before a sink is made.
 */
package unnamed;

import android.content.Context;

/** Builds one audio sink: its processor chain and capability helper, once. */
public final class AudioSinkBuilder {
    public final Context context;
    public boolean built;
    public CompositeHolder processorChain;
    public MergedHandler capabilityHelper;

    public AudioSinkBuilder(Context context) {
        this.context = context;
    }
}
