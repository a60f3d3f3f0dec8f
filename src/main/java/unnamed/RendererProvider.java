/*
 * Builds the player's renderers from a Handler and one listener each for video, audio, text and
 * metadata.
 */
package unnamed;

import android.os.Handler;

public interface RendererProvider {
    RendererBase[] buildRenderers(Handler handler, RendererListener videoRendererEventListener,
            RendererListener audioRendererEventListener, RendererListener textRendererOutput,
            RendererListener metadataRendererOutput);
}
