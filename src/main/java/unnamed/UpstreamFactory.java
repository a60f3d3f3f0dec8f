/*
 * A single factory method. MediaTest supplies it as a lambda that returns a fixed upstream source.
 */
package unnamed;

/** Makes data sources. */
public interface UpstreamFactory {
    SourceBase createDataSource();
}
