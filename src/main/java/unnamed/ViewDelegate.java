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

    private static void noView(int viewId) {
        Log.e("PlatformViewsController", "No platform view with id: " + viewId);
    }

    @Override
    public void onTrackSelected(ResizeRequest eventTime, MergedHelper formatInfo) {
        noView(eventTime.viewId);
    }

    @Override
    public void onTrackChanged(ViewCreationRequest eventTime) {
        createMessage(eventTime);
    }

    @Override
    public void onTrackBuffered(int eventTimeAsInt) {
        noView(eventTimeAsInt);
    }

    @Override
    public long createMessage(ViewCreationRequest eventTime) {
        throw new IllegalStateException("Trying to create a platform view of unregistered type: " + eventTime.viewType);
    }

    @Override
    public void onBitrateUpdate(int eventTimeAsInt, double nas, double bps) {
        noView(eventTimeAsInt);
    }

    @Override
    public void onSizeChanged(int eventTimeAsInt, int width) {
        noView(eventTimeAsInt);
    }

    @Override
    public void boundsBecomeStable(int eventTimeAsInt) {
        noView(eventTimeAsInt);
    }

    @Override
    public void onTouch(TouchEvent event) {
        noView(event.viewId);
    }
}
