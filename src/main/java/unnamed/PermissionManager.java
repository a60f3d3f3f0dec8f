/*
 * Tracks one permission request from the permissions channel until every answer is in.
 * checkPermissionStatus reads a code's current status, using system checks for special permissions
 * and runtime grants for the rest. Settings screens and the runtime prompt each add to
 * pendingRequests, and their results arrive through onActivityResult and
 * onRequestPermissionsResult. Those write statuses into requestResults and count down; at zero the
 * map is sent as the call's success. requestResults and rationaleStates must be set before a
 * request starts, since both handlers use them without a null check.
 */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The permissions channel's state: the activity that asks, the running request (callback.target is its
 * MethodResult), the statuses gathered for it, the rationale states before the prompt, and how many
 * answers it still awaits. Statuses: 0 denied, 1 granted, 2 not applicable, 4 denied for good.
 */
public final class PermissionManager {
    public Activity activity;
    public CallbackAdapter callback;
    public HashMap requestResults;
    public HashMap rationaleStates;
    public int pendingRequests;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public int checkPermissionStatus(int code) {
        ArrayList names = PermissionUtils.getManifestNames(activity, code);
        if (names == null) {
            // A null list means Android lacks the code, and that is reported as granted.
            return 1;
        }
        if (names.isEmpty()) {
            // An empty list: code 22 below SDK 30 has nothing to ask for and is not applicable.
            // Otherwise the manifest declares none of the code's permissions, or this Android
            // version lacks them, and the status is denied.
            return code == 22 && Build.VERSION.SDK_INT < 30 ? 2 : 0;
        }
        boolean granted;
        // These special codes are granted through their own system checks, not through runtime
        // grants.
        switch (code) {
            case 16:
                granted = activity.getSystemService(PowerManager.class)
                        .isIgnoringBatteryOptimizations(activity.getPackageName());
                break;
            case 22:
                granted = Environment.isExternalStorageManager();
                break;
            case 23:
                granted = Settings.canDrawOverlays(activity);
                break;
            case 24:
                granted = activity.getPackageManager().canRequestPackageInstalls();
                break;
            case 27:
                granted = activity.getSystemService(NotificationManager.class).isNotificationPolicyAccessGranted();
                break;
            case 34:
                granted = activity.getSystemService(AlarmManager.class).canScheduleExactAlarms();
                break;
            default:
                // Every declared name must be granted, so location code 3 with fine granted and
                // coarse denied gives 0.
                granted = true;
                for (Object name : names) {
                    granted &= activity.checkSelfPermission((String) name) == PackageManager.PERMISSION_GRANTED;
                }
        }
        return granted ? 1 : 0;
    }

    /** Both calendar permissions are in the manifest. */
    public boolean isCalendarRequestable() {
        // Uses code 37, whose names are the two calendar permissions filtered to those the
        // manifest declares.
        ArrayList names = PermissionUtils.getManifestNames(activity, 37);
        return names.contains("android.permission.READ_CALENDAR") && names.contains("android.permission.WRITE_CALENDAR");
    }

    /** Opens a special permission's settings screen for this app; its result is one more awaited answer. */
    public void launchSpecialSettings(String action, int requestCode) {
        Intent intent = new Intent(action);
        if (!action.equals("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS")) {
            // The notification policy screen opens without package data; every other screen opens
            // for this app.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivityForResult(intent, requestCode);
        // Each screen counts as one answer, matched by the answered(1) in onActivityResult.
        pendingRequests++;
    }

    /** A special settings screen (request codes 209 to 214) was closed. */
    public void onActivityResult(int requestCode) {
        // Results for other request codes, or results arriving after the request has finished, are
        // ignored.
        if (requestCode < 209 || requestCode > 214 || callback == null) {
            return;
        }
        // The request code picks the permission code by position: 211 gives index 2, which is code
        // 23. The status is read again rather than taken from the screen's result.
        int code = new int[] {16, 22, 23, 24, 27, 34}[requestCode - 209];
        requestResults.put(code, checkPermissionStatus(code));
        answered(1);
    }

    /** The runtime prompt (request code 24) was answered: each code whose permissions were all in it gets a status. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 24 || callback == null) {
            return;
        }
        List<String> answered = Arrays.asList(permissions);
        for (int code : PermissionUtils.CODES) {
            ArrayList names = PermissionUtils.getManifestNames(activity, code);
            // Codes whose declared names were not all in the prompt are skipped and keep any
            // earlier status. Codes that share names, such as 0 and 37 or 3 and 5, all get a
            // status from the same answers.
            if (names == null || names.isEmpty() || !answered.containsAll(names)) {
                continue;
            }
            int status = 1;
            for (Object name : names) {
                // The index comes from the answered list, so permissions and grantResults must be
                // in step. If several names are denied, the last denied one in names order decides
                // between 0 and 4.
                if (grantResults[answered.indexOf(name)] != PackageManager.PERMISSION_GRANTED) {
                    // A rationale that was due before the prompt and is no longer after a denial means
                    // that the user chose not to be asked again.
                    status = Boolean.TRUE.equals(rationaleStates.get(name))
                                    && !PermissionUtils.shouldShowRationale(activity, (String) name)
                            ? 4
                            : 0;
                }
            }
            requestResults.put(code, status);
        }
        // The count drops by one per permission in the prompt, so the request must have added one
        // per permission it sent.
        answered(permissions.length);
    }

    private void answered(int count) {
        pendingRequests -= count;
        // When the count reaches exactly zero, the results go out once and callback is cleared, so
        // later results are dropped by the checks above.
        if (pendingRequests == 0) {
            ((MethodResult) callback.target).success(requestResults);
            callback = null;
        }
    }
}
