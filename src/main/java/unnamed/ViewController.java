/*
 * Owns a ViewDelegate that points back at this controller, plus an AccessibilityHolder. Progress
 * updates go to the delegate, and release detaches the accessibility bridge.
 */
package unnamed;

/** The platform-view controller. It holds no views, since none can be created here. */
public final class ViewController {
    public final ViewDelegate delegate = new ViewDelegate(this);
    public final AccessibilityHolder accessibilityHolder = new AccessibilityHolder();
    /** Whether the views are kept in step with the native view hierarchy. */
    public boolean syncToNative;

    /** Whether the view with this id is shown through a virtual display; there is no such view. */
    public boolean usesVirtualDisplay(int viewId) {
        // A constant false, whatever the id.
        return false;
    }

    public void onProgressUpdate(int viewId) {
        // Leads only to the delegate's log line for a missing view.
        delegate.onTrackBuffered(viewId);
    }

    public void release() {
        // Clears the holder's bridge reference; release changes nothing else.
        accessibilityHolder.bridge = null;
    }
}
