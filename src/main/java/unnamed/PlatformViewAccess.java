package unnamed;

/** The platform-view controllers' own state, as the engine reaches it. */
public interface PlatformViewAccess {
    void createPlatformView(ViewCreationRequest eventTime);

    void attachAccessibilityBridge(io.flutter.view.AccessibilityBridge bridge);

    boolean isSurfaceControlEnabled();

    void setPlaybackPaused(boolean isPlaybackPaused);

    boolean isSupported(int eventTimeAsInt);

    void onProgressUpdate(int eventTimeAsInt);

    void release();
}
