package unnamed;

/** The previous snapshot of a media playlist. */
public final class PlaylistSnapshot {
}
