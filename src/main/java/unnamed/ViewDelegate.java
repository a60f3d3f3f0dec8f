/*
 * Each method that takes a view id ends in noView, which logs at error level and returns. Both
 * create paths end in an IllegalStateException that names the requested type.
 */
package unnamed;

import android.util.Log;

/**
 * A platform-view controller's channel handler; owner is the controller. No view type is registered in
 * this app, so creating a view fails and every call for a view id finds no view.
 */
public final class ViewDelegate implements PlatformViewHandler {
    public final Object owner;

    public ViewDelegate(Object owner) {
        this.owner = owner;
    }

    /**
     * For example, viewId 4 logs "No platform view with id: 4" under the PlatformViewsController
     * tag.
     */
    private static void noView(int viewId) {
        Log.e("PlatformViewsController", "No platform view with id: " + viewId);
    }

    @Override
    public void resize(ResizeRequest request, MergedHelper onComplete) {
        noView(request.viewId);
    }

    @Override
    public void createForPlatformViewLayer(ViewCreationRequest request) {
        // Delegates to createForTextureLayer, so both create paths fail the same way with the same
        // message.
        createForTextureLayer(request);
    }

    @Override
    public void onTrackBuffered(int viewId) {
        noView(viewId);
    }

    @Override
    public long createForTextureLayer(ViewCreationRequest request) {
        // Always throws, so this method never returns a value.
        throw new IllegalStateException("Trying to create a platform view of unregistered type: " + request.viewType);
    }

    @Override
    public void offset(int viewId, double top, double left) {
        noView(viewId);
    }

    @Override
    public void setDirection(int viewId, int direction) {
        noView(viewId);
    }

    @Override
    public void boundsBecomeStable(int viewId) {
        noView(viewId);
    }

    @Override
    public void onTouch(TouchEvent event) {
        noView(event.viewId);
    }
}
