/*
 * Holds the SDK level read once when the class loads; the field is not final, so assigning it
 * changes the value for every reader.
 */
package unnamed;

import android.os.Build;

public final class PlatformUtil {
    /** The SDK version that the media code decides by. */
    public static int sdkInt = Build.VERSION.SDK_INT;
}
