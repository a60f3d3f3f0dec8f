/*
 * A value holder; messageData keeps the caller's array as is, so later changes to that array show
 * through.
 */
package unnamed;

/** An event message of a media stream. */
public final class EmsgEntry {
    public final String schemeIdUri;
    public final String value;
    public final long durationMs;
    public final long id;
    public final byte[] messageData;

    public EmsgEntry(String schemeIdUri, String value, long durationMs, long id, byte[] messageData) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.durationMs = durationMs;
        this.id = id;
        this.messageData = messageData;
    }
}
