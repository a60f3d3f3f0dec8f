/*
 * Pairs a handler with a listener; LoadErrorTask reaches listener through its owner's secondary.
 */
package unnamed;

import android.os.Handler;

/** Load events go to listener on handler's thread. */
public final class EventDispatcher {
    public final Handler handler;
    public final MediaEventListener listener;

    public EventDispatcher(Handler handler, MediaEventListener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
