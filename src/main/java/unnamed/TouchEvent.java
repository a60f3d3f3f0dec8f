/*
 * Carries only a view id. ViewDelegate.onTouch reads it and logs that no such view exists.
 */
package unnamed;

public final class TouchEvent {
    public final int viewId;

    public TouchEvent(int viewId) {
        this.viewId = viewId;
    }
}
