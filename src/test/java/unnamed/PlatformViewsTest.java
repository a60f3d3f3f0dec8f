/*
 * Tests MergedHandler on its own, with no activity, built from a ViewController, a
 * LegacyViewController and the stub FlutterJNI. It checks that no view type is registered, that
 * one accessibility bridge reaches both controllers and release clears it, that surface control
 * and syncing follow their flags, and that calls for an id with no view log instead of throwing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.AccessibilityBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlatformViewsTest {
    private final ViewController controller = new ViewController();
    private final FlutterJNI flutterJNI = new FlutterJNI();
    private final LegacyViewController legacy = new LegacyViewController(flutterJNI);
    private final MergedHandler views = new MergedHandler(25, controller, legacy);

    @Test
    public void noViewTypeCanBeCreated() {
        try {
            views.createPlatformView(new ViewCreationRequest("map"));
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Trying to create a platform view of unregistered type: map", expected.getMessage());
        }
        try {
            // The texture-layer path fails the same way, with the type name at the end of its
            // message.
            views.createForTextureLayer(new ViewCreationRequest("web"));
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().endsWith("web"));
        }
    }

    @Test
    public void controllersShareTheBridgeAndReleaseIt() {
        AccessibilityBridge bridge = new AccessibilityBridge();
        views.attachAccessibilityBridge(bridge);
        assertSame(bridge, controller.accessibilityHolder.bridge);
        assertSame(bridge, legacy.accessibilityHolder.bridge);
        views.release();
        assertNull(controller.accessibilityHolder.bridge);
        assertNull(legacy.accessibilityHolder.bridge);
        // This reads the stub FlutterJNI flag, which stays false unless a test sets it.
        assertFalse(views.isSurfaceControlEnabled());
    }

    @Test
    public void surfaceControlAndSyncFollowTheirFlags() {
        flutterJNI.surfaceControlEnabled = true;
        assertTrue(views.isSurfaceControlEnabled());
        views.synchronizeToNativeViewHierarchy(true);
        assertTrue(controller.syncToNative);
    }

    @Test
    public void callsForAViewIdFindNoView() {
        // These are eight calls for id 4, which has no view. None throw, and seven log entries are
        // expected.
        views.resize(new ResizeRequest(4), null);
        views.onTrackBuffered(4);
        views.offset(4, 1, 2);
        views.setDirection(4, 1);
        views.boundsBecomeStable(4);
        views.onTouch(new TouchEvent(4));
        views.onProgressUpdate(4);
        assertFalse(views.usesVirtualDisplay(4));
        assertEquals(7, ShadowLog.getLogsForTag("PlatformViewsController").size());
        assertEquals("No platform view with id: 4", ShadowLog.getLogsForTag("PlatformViewsController").get(0).msg);
    }
}
