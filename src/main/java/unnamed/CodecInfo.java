/*
 * Holds only an immutable name string, set once in the constructor.
 */
package unnamed;

/** A codec by its name. */
public final class CodecInfo {
    public final String name;

    public CodecInfo(String name) {
        this.name = name;
    }
}
