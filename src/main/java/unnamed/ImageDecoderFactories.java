/*
 * Holds one shared DispatchHandler of kind 30 with a null target.
 */
package unnamed;

public final class ImageDecoderFactories {
    /** The image renderer's decoder factory, held for it. */
    public static final DispatchHandler defaultFactory = new DispatchHandler(30, null);
}
