/*
 * A single-method callback that gets a reply after decoding, unlike ByteReply's raw buffer.
 */
package unnamed;

/** Takes the decoded answer to a message. */
public interface ReplyCallback {
    void reply(Object reply);
}
