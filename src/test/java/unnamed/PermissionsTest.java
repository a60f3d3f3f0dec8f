/*
 * Exercises the permission channel on MainActivity against the grants and location setting that
 * Robolectric's shadows control. Status checks answer at once. Requests either answer at once or
 * wait for the system prompt or a settings screen and answer when it returns, and only one request
 * may run at a time. Replies are integer codes read from the first element of the envelope.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import br.com.apontinho.MainActivity;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private static final String PERMISSIONS = "flutter.baseflow.com/permissions/methods";
    private static final String FINE = "android.permission.ACCESS_FINE_LOCATION";
    private static final String COARSE = "android.permission.ACCESS_COARSE_LOCATION";
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Reads element 0 as an int, so this helper only suits calls that are answered at once with an
     * integer.
     */
    private int call(String method, Object argument) throws Exception {
        return Dart.call(activity, PERMISSIONS, method, argument).getInt(0);
    }

    @Test
    public void permissionStatusFollowsTheGrants() throws Exception {
        // Code 3 asks for fine and coarse location, as the prompt test shows. It reads 0 before
        // the grant and 1 after, while code 8 stays 0 because that grant does not cover it.
        assertEquals(0, call("checkPermissionStatus", 3));
        shadowOf(activity.getApplication()).grantPermissions(FINE, COARSE);
        assertEquals(1, call("checkPermissionStatus", 3));
        assertEquals(0, call("checkPermissionStatus", 8));
    }

    @Test
    public void serviceStatusReadsTheDevice() throws Exception {
        // Codes 3 and 5 follow the location switch. With location off, code 8 still gives 2 and
        // code 16 gives 1.
        shadowOf(activity.getSystemService(LocationManager.class)).setLocationEnabled(true);
        assertEquals(1, call("checkServiceStatus", 3));
        shadowOf(activity.getSystemService(LocationManager.class)).setLocationEnabled(false);
        assertEquals(0, call("checkServiceStatus", 5));
        assertEquals(2, call("checkServiceStatus", 8));
        assertEquals(1, call("checkServiceStatus", 16));
    }

    @Test
    public void requestPromptsAndAnswersWithTheGrants() throws Exception {
        // send keeps collecting replies after it returns; this list stays empty until
        // onRequestPermissionsResult arrives.
        List<JSONArray> replies = Dart.send(activity, PERMISSIONS, "requestPermissions", List.of(3));
        ShadowActivity.PermissionsRequest prompt = shadowOf(activity).getLastRequestedPermission();
        assertEquals(24, prompt.requestCode);
        assertArrayEquals(new String[] {FINE, COARSE}, prompt.requestedPermissions);
        assertTrue(replies.isEmpty());

        // While the first request waits, a second one is answered at once with an error whose
        // message is at index 1.
        JSONArray second = Dart.call(activity, PERMISSIONS, "requestPermissions", List.of(8));
        assertTrue(second.getString(1).startsWith("A request for permissions is already running"));

        // Fine granted and coarse denied answer code 3 with 0, so a partial grant does not count
        // as granted.
        activity.onRequestPermissionsResult(24, prompt.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(0, replies.get(0).getJSONObject(0).getInt("3"));
    }

    @Test
    public void grantedCodesAnswerAtOnceAndSpecialScreensAnswerWhenClosed() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(FINE, COARSE);
        // With both permissions already held, no prompt is shown and the answer comes at once, as
        // a map from code to status.
        assertEquals(1, Dart.call(activity, PERMISSIONS, "requestPermissions", List.of(3)).getJSONObject(0).getInt("3"));

        // Code 23 opens the overlay settings screen instead of a prompt. Its answer waits for that
        // screen's result, and the cancelled screen gives 0.
        List<JSONArray> replies = Dart.send(activity, PERMISSIONS, "requestPermissions", List.of(23));
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", screen.intent.getAction());
        assertEquals(211, screen.requestCode);
        assertTrue(replies.isEmpty());
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, replies.get(0).getJSONObject(0).getInt("23"));
    }

    @Test
    public void noRationaleWithoutManifestPermissions() throws Exception {
        // Empties the permission list the package manager reports for this app, so no code has a
        // declared permission to explain.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .requestedPermissions = new String[0];
        assertFalse(Dart.call(activity, PERMISSIONS, "shouldShowRequestPermissionRationale", 3).getBoolean(0));
        assertFalse(Dart.call(activity, PERMISSIONS, "shouldShowRequestPermissionRationale", 1).getBoolean(0));
    }

    @Test
    public void appSettingsOpenForThisPackage() throws Exception {
        // Answers true at once and starts the app-details screen for this package.
        assertTrue(Dart.call(activity, PERMISSIONS, "openAppSettings", null).getBoolean(0));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:br.com.apontinho", settings.getDataString());
    }
}
