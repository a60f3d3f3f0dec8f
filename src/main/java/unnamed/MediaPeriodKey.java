/*
 * Immutable key for a media period that pairs a uid with a window sequence number.
 */
package unnamed;

/** Names a media period: its uid and the sequence number of its window. */
public final class MediaPeriodKey {
    public final Object uid;
    public final long windowSequence;

    public MediaPeriodKey(Object uid, long windowSequence) {
        this.uid = uid;
        this.windowSequence = windowSequence;
    }

    /**
     * Returns a new key and leaves the receiver unchanged; the window sequence carries over.
     */
    public MediaPeriodKey copyWithUid(Object newUid) {
        return new MediaPeriodKey(newUid, windowSequence);
    }
}
