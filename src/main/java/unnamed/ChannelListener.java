package unnamed;

/** A marker of the channel roles. */
public interface ChannelListener {
}
