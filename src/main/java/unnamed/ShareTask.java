/*
 * Runs one share call: run passes the stored params to helper.share, and any Exception it throws
 * goes to callback.onFailure instead of leaving run.
 */
package unnamed;

import java.util.Map;

/** One share, run on the helper's scope; its failure goes to the callback. */
public final class ShareTask implements Runnable {
    private final ShareHelper helper;
    private final ShareCallback callback;
    private final Map params;

    public ShareTask(ShareHelper helper, ShareCallback callback, Map params, Object unused) {
        this.helper = helper;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            helper.share(params);
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }
}
