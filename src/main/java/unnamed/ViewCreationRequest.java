/*
 * Carries only the view type. ViewDelegate puts it in the exception it throws for a type that is
 * not registered.
 */
package unnamed;

/** The engine's request for a platform view of a type. */
public final class ViewCreationRequest {
    public final String viewType;

    public ViewCreationRequest(String viewType) {
        this.viewType = viewType;
    }
}
