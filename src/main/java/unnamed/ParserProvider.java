/*
 * Factories for stream parsers; the playlist parser takes the multivariant playlist and the
 * previous snapshot.
 */
package unnamed;

/** Makes manifest and playlist parsers. */
public interface ParserProvider {
    StreamParser createPlaylistParser(PlaylistDescriptor descriptor, PlaylistSnapshot snapshot);

    StreamParser createParser();
}
