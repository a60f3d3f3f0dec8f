/*
 * An immutable resize request that carries only the id of the view to resize.
 */
package unnamed;

public final class ResizeRequest {
    public final int viewId;

    public ResizeRequest(int viewId) {
        this.viewId = viewId;
    }
}
