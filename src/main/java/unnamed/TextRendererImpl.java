/*
 * Stores only its listener and Looper. MediaTest expects it third among the built renderers.
 */
package unnamed;

import android.os.Looper;

public final class TextRendererImpl extends RendererBase {
    public final RendererListener output;
    public final Looper looper;

    public TextRendererImpl(RendererListener output, Looper looper) {
        this.output = output;
        this.looper = looper;
    }
}
