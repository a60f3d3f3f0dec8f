package unnamed;

/** Where a renderer reports to; the player hands it in. */
public interface RendererListener {
}
