/*
 * A renderer that only stores the decoder factory given at construction.
 */
package unnamed;

public final class ImageRendererImpl extends RendererBase {
    public final DispatchHandler decoderFactory;

    public ImageRendererImpl(DispatchHandler decoderFactory) {
        this.decoderFactory = decoderFactory;
    }
}
