/*
 * Keeps one pending accent between calls, so code points must arrive in typing order.
 */
package unnamed;

import android.view.KeyCharacterMap;

/** Combines a dead key (an accent) with the character typed after it. */
public final class CharacterCombiner {
    private int pendingAccent;

    /** The character to send for a code point from KeyEvent.getUnicodeChar. */
    public Character applyCombiningCharacter(int codePoint) {
        if ((codePoint & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            int accent = codePoint & KeyCharacterMap.COMBINING_ACCENT_MASK;
            // A second dead key is folded into the first by getDeadChar; meanwhile the accent
            // itself is returned.
            pendingAccent = pendingAccent == 0 ? accent : KeyCharacterMap.getDeadChar(pendingAccent, accent);
            return (char) accent;
        }
        char character = (char) codePoint;
        if (pendingAccent != 0) {
            // getDeadChar gives 0 for a pair with no combined form; then the plain character is
            // sent and the accent dropped.
            int combined = KeyCharacterMap.getDeadChar(pendingAccent, codePoint);
            if (combined > 0) {
                character = (char) combined;
            }
            pendingAccent = 0;
        }
        return character;
    }
}
