/*
 * Pairs a context with an upstream source; both are fixed at construction.
 */
package unnamed;

import android.content.Context;

/** A data source for a context's own files and resources, over an upstream source for the rest. */
public final class ContextDataSource implements SourceBase {
    public final Context context;
    public final SourceBase upstream;

    public ContextDataSource(Context context, SourceBase upstream) {
        this.context = context;
        this.upstream = upstream;
    }
}
