package unnamed;

/** A source of media data. */
public interface SourceBase {
}
