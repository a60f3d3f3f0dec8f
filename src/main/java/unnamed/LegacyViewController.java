/*
 * Holds an accessibility holder, a view factory registry and a delegate built with this
 * controller, plus the engine's FlutterJNI.
 */
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

/** The second platform-view controller, over the engine's FlutterJNI. It holds no views. */
public final class LegacyViewController {
    public final AccessibilityHolder accessibilityHolder = new AccessibilityHolder();
    public final ViewFactoryRegistry factoryRegistry = new ViewFactoryRegistry();
    public final ViewDelegate registryHolder = new ViewDelegate(this);
    public FlutterJNI flutterJNI;

    public LegacyViewController(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
    }

    /** Whether this controller holds the view with this id; it holds none, so calls go on to the other controller. */
    public boolean checkViewId(int viewId) {
        return false;
    }

    /**
     * Drops the accessibility bridge and FlutterJNI references held by this controller.
     */
    public void release() {
        accessibilityHolder.bridge = null;
        flutterJNI = null;
    }
}
