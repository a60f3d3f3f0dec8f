/*
 * Answers the one share that waits on the chooser: another part of the program clears ready and
 * stores pendingResult, and onActivityResult answers that result once with the share target it
 * reported.
 */
package unnamed;

import dev.fluttercommunity.plus.share.SharePlusPendingIntent;

import java.util.concurrent.atomic.AtomicBoolean;

/** The share waiting for the chooser: ready is set when no share waits. */
public final class ShareResultHandler {
    public final AtomicBoolean ready = new AtomicBoolean(true);
    public MethodResult pendingResult;

    /** The chooser closed: the waiting share is answered with the target that it reported. */
    public void onActivityResult(int requestCode) {
        // The compareAndSet returns ready to true only once, so a second result with the same
        // request code finds ready already true and answers nothing.
        if (requestCode == ShareHelper.REQUEST_CODE && ready.compareAndSet(false, true) && pendingResult != null) {
            pendingResult.success(SharePlusPendingIntent.result);
            pendingResult = null;
        }
    }
}
