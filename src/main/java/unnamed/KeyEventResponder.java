/*
 * DispatchHandler counts the callbacks, so each event needs exactly one answer.
 */
package unnamed;

import android.view.KeyEvent;

/** One of the keyboard's responders: each answers every key event through the callback. */
public interface KeyEventResponder {
    void handleKeyEvent(KeyEvent event, KeyResponseCallback callback);
}
