/*
 * The fields are untyped; MainActivity stores a KeyEventResponder array in items.
 */
package unnamed;

/** Holds a group: items, and the first and second of them where a caller names them. */
public final class CompositeHolder {
    public Object items;
    public Object first;
    public Object second;
}
