/*
 * Maps the app's permission codes to Android permission names and filters them against the
 * manifest. PermissionManager uses the result to check statuses and to match prompt answers back
 * to codes. The class also wraps the Activity calls for rationale and runtime requests.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PermissionUtils {
    /** The permission codes that the app knows. */
    public static final int[] CODES = {0, 3, 4, 5, 8, 16, 21, 22, 23, 24, 27, 34, 37};

    /**
     * The Android permissions of a permission code that the app's manifest declares, an empty list when
     * it declares none of them or this Android version lacks them; null for a code that Android lacks.
     */
    public static ArrayList getManifestNames(Activity activity, int code) {
        List<String> names;
        // Codes whose permission arrived in a later Android version get this empty list below that
        // version.
        List<String> none = Collections.emptyList();
        int sdkInt = Build.VERSION.SDK_INT;
        switch (code) {
            case 0:
            // Codes 0 and 37 name the same calendar pair, so they resolve identically; codes 3 and
            // 5 share the location pair in the same way.
            case 37:
                names = Arrays.asList("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
                break;
            case 3:
            case 5:
                names = Arrays.asList("android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION");
                break;
            case 4:
                // Background location is added only from SDK 29.
                names = sdkInt >= 29
                        ? Arrays.asList("android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_COARSE_LOCATION",
                                "android.permission.ACCESS_BACKGROUND_LOCATION")
                        : Arrays.asList("android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_COARSE_LOCATION");
                break;
            case 8:
                names = Arrays.asList("android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE");
                break;
            case 16:
                names = Arrays.asList("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                break;
            case 21:
                names = Arrays.asList("android.permission.BLUETOOTH");
                break;
            case 22:
                names = sdkInt >= 30 ? Arrays.asList("android.permission.MANAGE_EXTERNAL_STORAGE") : none;
                break;
            case 23:
                names = Arrays.asList("android.permission.SYSTEM_ALERT_WINDOW");
                break;
            case 24:
                names = sdkInt >= 26 ? Arrays.asList("android.permission.REQUEST_INSTALL_PACKAGES") : none;
                break;
            case 27:
                names = Arrays.asList("android.permission.ACCESS_NOTIFICATION_POLICY");
                break;
            case 34:
                names = sdkInt >= 31 ? Arrays.asList("android.permission.SCHEDULE_EXACT_ALARM") : none;
                break;
            default:
                // Any code without a case, for example 1, gives null; every code in CODES has a
                // case.
                names = null;
        }
        if (names == null) {
            return null;
        }
        // Copies into a new list, so retainAll does not touch the fixed-size Arrays.asList result,
        // and keeps the order of names. An app declaring only ACCESS_FINE_LOCATION gets
        // [ACCESS_FINE_LOCATION] for code 3.
        ArrayList<String> declared = new ArrayList<>(names);
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // A package that requests no permissions keeps none.
            declared.retainAll(info.requestedPermissions == null
                    ? Collections.emptyList()
                    : Arrays.asList(info.requestedPermissions));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, every name counts as undeclared.
            declared.clear();
        }
        return declared;
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        // PermissionManager compares this result before and after a denial to detect a permanent
        // refusal.
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The answer arrives at the activity's onRequestPermissionsResult with this requestCode.
        activity.requestPermissions(permissions, requestCode);
    }
}
