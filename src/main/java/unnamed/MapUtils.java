/*
 * Builds an insertion-ordered map from an array of Tuple pairs.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class MapUtils {
    /** The pairs as a map, in their order. */
    public static LinkedHashMap mapOf(Tuple[] pairs) {
        LinkedHashMap<Object, Object> map = new LinkedHashMap<>();
        for (Tuple pair : pairs) {
            // A repeated key keeps its first position but takes the later value, so pairs
            // (a,1),(b,2),(a,3) give {a=3, b=2}.
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
