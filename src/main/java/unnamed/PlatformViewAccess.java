/*
 * Engine-side operations on the platform-view controllers: creating views, attaching the
 * accessibility bridge, surface and hierarchy settings, per-view queries, and release.
 */
package unnamed;

/** The platform-view controllers' own state, as the engine reaches it. */
public interface PlatformViewAccess {
    void createPlatformView(ViewCreationRequest request);

    void attachAccessibilityBridge(io.flutter.view.AccessibilityBridge bridge);

    boolean isSurfaceControlEnabled();

    void synchronizeToNativeViewHierarchy(boolean synchronize);

    boolean usesVirtualDisplay(int viewId);

    void onProgressUpdate(int viewId);

    void release();
}
