/*
 * Supplies an empty set of resolve flags for intent queries.
 */
package unnamed;

import android.content.pm.PackageManager;

public final class ResolveFlags {
    /** No flags, in the form that queryIntentActivities takes from SDK 33 on. */
    public static PackageManager.ResolveInfoFlags defaultFlags() {
        // ResolveInfoFlags exists only from SDK 33, so callers must check the version before
        // calling this.
        return PackageManager.ResolveInfoFlags.of(0);
    }
}
