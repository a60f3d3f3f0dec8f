/*
 * Implementations take the stream keys to keep and return the copy.
 */
package unnamed;

import java.util.List;

/** A manifest that can be copied with only some of its streams. */
public interface FilterableManifest {
    Object copy(List streamKeys);
}
