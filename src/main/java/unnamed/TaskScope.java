/*
 * A plain Handler subclass: posted work runs on the Looper given to the constructor.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/** The thread that launched tasks run on. */
public final class TaskScope extends Handler {
    public TaskScope(Looper looper) {
        super(looper);
    }
}
