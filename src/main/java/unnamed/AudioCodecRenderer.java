/*
 * Holds what an audio renderer is built with: the context, a codec selector, a handler, a listener
 * and the audio sink, all fixed in the constructor.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

public final class AudioCodecRenderer extends RendererBase {
    public final Context context;
    public final CodecSelector codecSelector;
    public final Handler handler;
    public final RendererListener listener;
    public final AudioSinkImpl audioSink;

    public AudioCodecRenderer(Context context, CodecSelector codecSelector, Handler handler,
            RendererListener listener, AudioSinkImpl audioSink) {
        this.context = context;
        this.codecSelector = codecSelector;
        this.handler = handler;
        this.listener = listener;
        this.audioSink = audioSink;
    }
}
