/*
 * Mutable record for one child source. Only uid is fixed; the periods list and windowOffset are
 * filled and updated by its users.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A child source in a combined timeline: its uid, its periods and the index of its first window. */
public final class MediaSourceHolder {
    public final Object uid;
    public final List periods = new ArrayList<>();
    public int windowOffset;

    public MediaSourceHolder(Object uid) {
        this.uid = uid;
    }
}
