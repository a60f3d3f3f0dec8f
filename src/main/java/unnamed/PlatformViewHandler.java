/*
 * Receives the platform-views channel's calls. Each method takes one decoded call, addressed by
 * view id or by a request object; resize reports completion through onComplete.
 */
package unnamed;

/** The platform-views channel's calls for one view. */
public interface PlatformViewHandler {
    void resize(ResizeRequest request, MergedHelper onComplete);

    void createForPlatformViewLayer(ViewCreationRequest request);

    void onTrackBuffered(int viewId);

    long createForTextureLayer(ViewCreationRequest request);

    void offset(int viewId, double top, double left);

    void setDirection(int viewId, int direction);

    void boundsBecomeStable(int viewId);

    void onTouch(TouchEvent event);
}
