package unnamed;

public final class IndexDefaults {
    /** No index. */
    public static final int defaultIndex = -1;
}
