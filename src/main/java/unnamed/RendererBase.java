package unnamed;

/** A renderer of one kind of track. */
public abstract class RendererBase {
}
