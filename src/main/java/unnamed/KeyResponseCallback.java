/*
 * A single-method interface, so DispatchHandler passes a lambda for it.
 */
package unnamed;

/** Told whether a key event was handled. */
public interface KeyResponseCallback {
    void onHandled(boolean handled);
}
