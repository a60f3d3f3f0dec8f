/*
 * Checks the flutter/platform and flutter/localization channels against the activity and its
 * window. Preferred orientations become the requested orientation, overlay lists and UI modes
 * become system UI visibility flags, and the overlay style colours the status bar. The last test
 * calls MergedHandler's parse methods directly, with null as the first argument, to pin down how
 * Dart enum names map to Android values and what unknown names throw.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;

import br.com.apontinho.MainActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformChannelsTest {
    private static final String PLATFORM = "flutter/platform";
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Sends the names as one list and returns the Android screen-orientation constant the activity
     * then requests.
     */
    private int orientationFor(String... names) {
        Dart.call(activity, PLATFORM, "SystemChrome.setPreferredOrientations", Arrays.asList(names));
        return activity.getRequestedOrientation();
    }

    private int uiFlags() {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    @Test
    public void preferredOrientationsSetTheRequestedOrientation() throws Exception {
        assertEquals(1, orientationFor("DeviceOrientation.portraitUp"));
        assertEquals(11, orientationFor("DeviceOrientation.landscapeLeft", "DeviceOrientation.landscapeRight"));
        // An empty list gives -1, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED.
        assertEquals(-1, orientationFor());
        // An unknown name is answered with an error envelope whose message quotes that name.
        JSONArray reply = Dart.call(activity, PLATFORM, "SystemChrome.setPreferredOrientations", List.of("up"));
        assertEquals("No such DeviceOrientation: up", reply.getString(1));
    }

    @Test
    public void overlaysShowOnlyTheListedBars() {
        // Listing only the top bar leaves exactly the hide-navigation flag set.
        Dart.call(activity, PLATFORM, "SystemChrome.setEnabledSystemUIOverlays", List.of("SystemUiOverlay.top"));
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, uiFlags());
    }

    @Test
    public void uiModeSetsItsFlags() {
        Dart.call(activity, PLATFORM, "SystemChrome.setEnabledSystemUIMode", "SystemUiMode.immersiveSticky");
        int hidden = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // The flags are masked because the mode may set other flags besides these three.
        assertEquals(hidden, uiFlags() & hidden);
    }

    @Test
    public void overlayStyleColoursTheStatusBar() {
        // 4278190335 is 0xFF0000FF read as unsigned, so as a Java int the window's colour is the
        // negative value 0xFF0000FF.
        Dart.call(activity, PLATFORM, "SystemChrome.setSystemUIOverlayStyle",
                Map.of("statusBarColor", 4278190335L, "statusBarIconBrightness", "Brightness.dark"));
        assertEquals(0xFF0000FF, activity.getWindow().getStatusBarColor());
        // Dark icons are requested, and Android expresses that through the light-status-bar flag.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, uiFlags() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Dart.call gives null here, the same answer as for an unknown method.
        assertNull(Dart.call(activity, PLATFORM, "SystemChrome.setApplicationSwitcherDescription", null));
    }

    @Test
    public void stringResourcesAreLookedUpByKey() throws Exception {
        String localization = "flutter/localization";
        assertEquals("Apontinho", Dart.call(activity, localization, "Localization.getStringResource",
                Map.of("key", "app_name")).getString(0));
        // An unknown key succeeds with JSON null instead of giving an error.
        assertTrue(Dart.call(activity, localization, "Localization.getStringResource", Map.of("key", "nope")).isNull(0));
    }

    @Test
    public void parseMethodsFollowTheirRules() throws Exception {
        String[] names = {"DeviceOrientation.portraitUp", "DeviceOrientation.portraitDown",
                "DeviceOrientation.landscapeLeft", "DeviceOrientation.landscapeRight"};
        // Each row holds two indexes into names and the orientation expected for that pair. A
        // repeated name is accepted, as row {2, 2, 0} shows.
        int[][] expected = {{0, 1, 12}, {0, 2, 1}, {2, 0, 0}, {1, 2, 9}, {3, 0, 8}, {2, 2, 0}, {3, 2, 11}};
        for (int[] row : expected) {
            assertEquals(row[2], MergedHandler.parseDeviceOrientations(null, new JSONArray(List.of(names[row[0]], names[row[1]]))));
        }
        // A repeated overlay name is kept twice, not merged.
        assertEquals(List.of(SystemUiOverlay.BOTTOM_OVERLAYS, SystemUiOverlay.BOTTOM_OVERLAYS),
                MergedHandler.parseSystemUiOverlays(null, new JSONArray(List.of("SystemUiOverlay.bottom", "SystemUiOverlay.bottom"))));
        assertEquals(4, MergedHandler.parseSystemUiMode(null, "SystemUiMode.edgeToEdge"));
        SystemChromeStyle style = MergedHandler.parseSystemChromeStyle(null,
                new JSONObject("{\"systemNavigationBarColor\": null, \"systemNavigationBarIconBrightness\": \"Brightness.light\"}"));
        // A JSON null colour becomes a null field rather than 0.
        assertNull(style.systemNavigationBarColor);
        assertEquals(1, style.systemNavigationBarIconBrightness);
        try {
            MergedHandler.parseSystemChromeStyle(null, new JSONObject("{\"statusBarIconBrightness\": \"dim\"}"));
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof NoSuchFieldException);
        }
    }
}
