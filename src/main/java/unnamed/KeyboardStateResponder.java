/*
 * Tracks held keys in a public map and passes every event on unhandled.
 */
package unnamed;

import android.view.KeyEvent;

import java.util.HashMap;

/** Keeps the keys that are down, scan code to key code, and leaves every event unhandled. */
public final class KeyboardStateResponder implements KeyEventResponder {
    public final HashMap<Long, Long> pressedKeys = new HashMap<>();

    @Override
    public void handleKeyEvent(KeyEvent event, KeyResponseCallback callback) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Keyed by scan code, so a repeated down of the same key overwrites its entry.
            pressedKeys.put((long) event.getScanCode(), (long) event.getKeyCode());
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            pressedKeys.remove((long) event.getScanCode());
        }
        // Always false, so this responder on its own never prevents a redispatch.
        callback.onHandled(false);
    }
}
