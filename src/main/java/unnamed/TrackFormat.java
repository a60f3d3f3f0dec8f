/*
 * A one-field immutable value. MediaTest builds it with audio/raw to configure codecs.
 */
package unnamed;

/** A track's format by its MIME type. */
public final class TrackFormat {
    public final String mimeType;

    public TrackFormat(String mimeType) {
        this.mimeType = mimeType;
    }
}
