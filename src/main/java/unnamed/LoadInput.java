package unnamed;

/** The loaded data that a parser reads. */
public final class LoadInput {
}
