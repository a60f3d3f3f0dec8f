/*
 * The reply object carries the answer back for that one message.
 */
package unnamed;

import java.nio.ByteBuffer;

/** Receives the encoded messages of one channel. */
public interface BinaryHandler {
    void onMessage(ByteBuffer message, ByteReply reply);
}
