package unnamed;

/** What a load event tells of the loaded media. */
public final class LoadData {
}
