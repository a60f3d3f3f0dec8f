package unnamed;

/** Skips silence. */
public final class SilenceProcessor extends AudioProcessorBase {
}
