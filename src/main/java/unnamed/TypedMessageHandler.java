/*
 * The handler type that TypedChannel wraps before it registers the handler with the messenger.
 */
package unnamed;

/** Handles the decoded messages of a message channel. */
public interface TypedMessageHandler {
    void handleMessage(Object message, ReplyCallback reply);
}
