/*
 * Robolectric tests for key handling. Each key event dispatched to the activity should send one
 * JSON message to Dart, and the handled flag in the reply decides whether the activity also acts
 * on the key. The tests also cover dead-key combining and the state query on the flutter/keyboard
 * channel.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import br.com.apontinho.MainActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeysTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private static KeyEvent key(int action, int keyCode) {
        // Repeat 0, meta state 0, the virtual keyboard device and scan code 30, which the tests
        // read back as scanCode 30.
        return new KeyEvent(0, 0, action, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 30);
    }

    /** Dispatches the event and gives the message sent to Dart, answered with handled. */
    private JSONObject press(KeyEvent event, boolean handled) throws Exception {
        activity.dispatchKeyEvent(event);
        // Replies to the oldest sent message with a map like the one the Dart key handler returns.
        return (JSONObject) Dart.answer(activity, Map.of("handled", handled));
    }

    @Test
    public void keyDownAndUpReachDart() throws Exception {
        JSONObject down = press(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A), true);
        assertEquals("keydown", down.getString("type"));
        assertEquals("android", down.getString("keymap"));
        assertEquals(KeyEvent.KEYCODE_A, down.getInt("keyCode"));
        assertEquals(30, down.getInt("scanCode"));
        assertEquals(0, down.getInt("metaState"));
        assertEquals("a", down.getString("character"));
        assertEquals("keyup", press(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A), true).getString("type"));
    }

    @Test
    public void deadKeyCombinesWithTheNextCharacter() throws Exception {
        KeyEvent accent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_APOSTROPHE) {
            @Override
            public int getUnicodeChar() {
                // The COMBINING_ACCENT bit marks the acute accent as a dead key.
                return KeyCharacterMap.COMBINING_ACCENT | '\u00b4';
            }
        };
        assertEquals("\u00b4", press(accent, true).getString("character"));
        // The pending accent combines with e into é and is used up, so the following e stays
        // plain.
        assertEquals("\u00e9", press(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_E), true).getString("character"));
        assertEquals("e", press(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_E), true).getString("character"));
    }

    @Test
    public void onlyUnhandledKeysGetTheActivitysOwnHandling() throws Exception {
        press(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), true);
        press(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK), true);
        // Both presses were answered handled, so back is not acted on and the activity keeps
        // running.
        assertFalse(activity.isFinishing());
        press(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), false);
        press(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK), false);
        // Answering unhandled lets the activity's own back handling run, and that finishes the
        // activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherActionsAreUnhandledAtOnce() {
        // This constructor makes an ACTION_MULTIPLE event carrying characters; nothing is sent to
        // Dart for it.
        activity.dispatchKeyEvent(new KeyEvent(0, "ab", KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
        assertTrue(activity.messenger.flutterJNI.sent.isEmpty());
    }

    @Test
    public void keyboardStateHoldsTheKeysDown() throws Exception {
        press(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A), true);
        JSONObject held = Dart.call(activity, "flutter/keyboard", "getKeyboardState", null).getJSONObject(0);
        // While A is held, the state maps scan code 30, as the key "30", to KEYCODE_A.
        assertEquals(KeyEvent.KEYCODE_A, held.getInt("30"));
        press(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A), true);
        // After the release, the state object has no entries.
        assertEquals(0, Dart.call(activity, "flutter/keyboard", "getKeyboardState", null).getJSONObject(0).length());
    }
}
