package unnamed;

/** An extractor; optional extensions bring their own. */
public interface ExtractorBase {
}
