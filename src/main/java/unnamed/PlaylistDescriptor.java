package unnamed;

/** A multivariant playlist. */
public final class PlaylistDescriptor {
}
