/*
 * Holds only the context it was made with, fixed at construction.
 */
package unnamed;

import android.content.Context;

/** Chooses the codecs for the renderers of a context. */
public final class CodecSelector {
    public final Context context;

    public CodecSelector(Context context) {
        this.context = context;
    }
}
