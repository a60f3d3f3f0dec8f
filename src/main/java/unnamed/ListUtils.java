/*
 * Wraps one string in an immutable single-element list.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ListUtils {
    public static List listOf(String item) {
        return Collections.singletonList(item);
    }
}
