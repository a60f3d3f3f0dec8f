/*
 * Implementations receive one ByteBuffer per answered message, or null.
 */
package unnamed;

import java.nio.ByteBuffer;

/** Takes the encoded answer to a message; null is the empty answer. */
public interface ByteReply {
    void reply(ByteBuffer reply);
}
