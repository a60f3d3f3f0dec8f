/*
 * Reports a failed share back to Dart through the method result it was given.
 */
package unnamed;

/** The outcome of a share for owner, the kind-23 handler: a failure answers result and frees the slot. */
public final class ShareCallback {
    private final MergedHandler owner;
    private final MethodResult result;

    /** kind 0 is a share's outcome, the only kind. */
    public ShareCallback(int kind, MergedHandler owner, MethodResult result) {
        this.owner = owner;
        this.result = result;
    }

    public void onFailure(Exception error) {
        ShareResultHandler shareResult = (ShareResultHandler) owner.secondary;
        // The pending slot is cleared and ready set back to true before the error goes out; kind
        // is not stored.
        shareResult.pendingResult = null;
        shareResult.ready.set(true);
        result.error("Share failed", error.getMessage(), null);
    }
}
