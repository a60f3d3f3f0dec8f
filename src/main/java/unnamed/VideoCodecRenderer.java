/*
 * Stores the context, codec selector, handler and listener it is built with, and adds no behavior
 * of its own. MediaTest expects it first among the renderers from buildRenderers.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

public final class VideoCodecRenderer extends RendererBase {
    public final Context context;
    public final CodecSelector codecSelector;
    public final Handler handler;
    public final RendererListener listener;

    public VideoCodecRenderer(Context context, CodecSelector codecSelector, Handler handler,
            RendererListener listener) {
        this.context = context;
        this.codecSelector = codecSelector;
        this.handler = handler;
        this.listener = listener;
    }
}
