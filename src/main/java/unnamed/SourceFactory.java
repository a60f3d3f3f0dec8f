package unnamed;

/** A data source factory that can itself be another's upstream. */
public interface SourceFactory extends UpstreamFactory {
}
