/*
 * A mutable map from view type to factory. It starts empty, and a lookup for a type that was never
 * put in returns null.
 */
package unnamed;

import java.util.HashMap;

/** The platform-view factories by view type; this app registers none. */
public final class ViewFactoryRegistry {
    public final HashMap<String, Object> factories = new HashMap<>();
}
