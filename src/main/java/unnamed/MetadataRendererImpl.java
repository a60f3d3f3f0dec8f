/*
 * A renderer that only keeps its output and the looper it was given; it adds no behavior to
 * RendererBase.
 */
package unnamed;

import android.os.Looper;

public final class MetadataRendererImpl extends RendererBase {
    public final RendererListener output;
    public final Looper looper;

    public MetadataRendererImpl(RendererListener output, Looper looper) {
        this.output = output;
        this.looper = looper;
    }
}
