package unnamed;

/** What a load event tells of the load. */
public final class LoadInfo {
}
