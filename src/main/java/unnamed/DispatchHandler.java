/*
 * Acts either as a CallHandler for system chrome and localization calls or as the keyboard's
 * fan-out to its responders, with kind choosing the role. A platform call is matched by method
 * name and its arguments are parsed by a MergedHandler helper. The result is applied to the
 * activity as window or decor-view flags, and the caller gets success(null), notImplemented or an
 * error. A key event goes to every responder with one shared counting callback.
 * MainActivity.redispatch runs only after the last answer, and only when none was true.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import br.com.apontinho.MainActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * kind picks the role, as in MergedHandler. 29 answers flutter/platform and 21 flutter/localization for
 * the MergedHandler in target, whose secondary is the activity. 19 is the keyboard: target is a
 * CompositeHolder whose items are the key responders. Other kinds only hold target.
 */
public final class DispatchHandler implements CallHandler {
    public final int kind;
    public Object target;

    public DispatchHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onMethodCall(MergedHandler call, MethodResult result) {
        Activity activity = (Activity) ((MergedHandler) target).secondary;
        String method = (String) call.primary;
        if (kind == 21) {
            if (!method.equals("Localization.getStringResource")) {
                result.notImplemented();
                return;
            }
            // getIdentifier gives 0 when no string resource has that key; that case is answered as
            // null rather than as an error.
            int id = activity.getResources()
                    .getIdentifier((String) call.getArgument("key"), "string", activity.getPackageName());
            result.success(id == 0 ? null : activity.getString(id));
            return;
        }
        // JSONException from malformed arguments and NoSuchFieldException from unknown enum names,
        // such as a bad Brightness, both become an "error" result carrying the message.
        try {
            switch (method) {
                case "SystemChrome.setPreferredOrientations":
                    activity.setRequestedOrientation(MergedHandler.parseDeviceOrientations(call, (JSONArray) call.secondary));
                    break;
                case "SystemChrome.setEnabledSystemUIOverlays":
                    showOverlays(activity, MergedHandler.parseSystemUiOverlays(call, (JSONArray) call.secondary));
                    break;
                case "SystemChrome.setEnabledSystemUIMode":
                    setSystemUiMode(activity, MergedHandler.parseSystemUiMode(call, (String) call.secondary));
                    break;
                case "SystemChrome.setSystemUIOverlayStyle":
                    setStyle(activity, MergedHandler.parseSystemChromeStyle(call, (JSONObject) call.secondary));
                    break;
                default:
                    result.notImplemented();
                    return;
            }
            // Reached only by the four handled methods; the default case returns before it.
            result.success(null);
        } catch (JSONException | NoSuchFieldException e) {
            result.error("error", e.getMessage(), null);
        }
    }

    /** Hides the bars that the list leaves out; with none listed, they come back only for a swipe. */
    private static void showOverlays(Activity activity, List overlays) {
        // Example: [TOP_OVERLAYS] clears FULLSCREEN, so the status bar shows and navigation stays
        // hidden. An empty list keeps both bars hidden and adds IMMERSIVE_STICKY.
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (overlays.isEmpty()) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        for (Object overlay : overlays) {
            // Matched by identity; every entry other than TOP_OVERLAYS clears the navigation bit.
            flags &= overlay == SystemUiOverlay.TOP_OVERLAYS
                    ? ~View.SYSTEM_UI_FLAG_FULLSCREEN
                    : ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /** 1 leanBack, 2 immersive and 3 immersiveSticky hide both bars; 4 edgeToEdge only lays out under them. */
    private static void setSystemUiMode(Activity activity, int mode) {
        // The layout flags are always set, so content always lays out under the bars. Example:
        // mode 3 adds both hide flags plus IMMERSIVE_STICKY, and a mode outside 1 to 4 gets the
        // same flags as mode 1.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (mode != 4) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (mode == 2) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else if (mode == 3) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /** Dark icon brightness (2) asks for dark icons on a light bar, light (1) for light icons. */
    private static void setStyle(Activity activity, SystemChromeStyle style) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Starts from the current flags so other bits survive; a brightness of 0 leaves that bar's
        // light bit as it was.
        int flags = decor.getSystemUiVisibility();
        if (style.statusBarIconBrightness != 0) {
            flags = style.statusBarIconBrightness == 2
                    ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (style.systemNavigationBarIconBrightness != 0) {
            flags = style.systemNavigationBarIconBrightness == 2
                    ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(flags);
        // A null colour keeps the window's current one.
        if (style.statusBarColor != null) {
            window.setStatusBarColor(style.statusBarColor);
        }
        if (style.systemNavigationBarColor != null) {
            window.setNavigationBarColor(style.systemNavigationBarColor);
        }
        // The divider colour needs API 28 and contrast enforcement needs API 29; older devices
        // skip these settings without error.
        if (style.systemNavigationBarDividerColor != null && Build.VERSION.SDK_INT >= 28) {
            window.setNavigationBarDividerColor(style.systemNavigationBarDividerColor);
        }
        if (Build.VERSION.SDK_INT >= 29) {
            if (style.systemStatusBarContrastEnforced != null) {
                window.setStatusBarContrastEnforced(style.systemStatusBarContrastEnforced);
            }
            if (style.systemNavigationBarContrastEnforced != null) {
                window.setNavigationBarContrastEnforced(style.systemNavigationBarContrastEnforced);
            }
        }
    }

    /** The keyboard: every responder answers the event, and one that none handles goes back to the activity. */
    public void dispatchKeyEvent(KeyEvent event, MainActivity activity) {
        KeyEventResponder[] responders = (KeyEventResponder[]) ((CompositeHolder) target).items;
        // One-element arrays let the lambda update the counters. Example: two responders answering
        // false and then false bring the count to 0 on the second answer, and the event is
        // redispatched; a true from either stops that. With no responders nothing answers, so the
        // event is neither handled nor redispatched.
        int[] unanswered = {responders.length};
        boolean[] handled = {false};
        for (KeyEventResponder responder : responders) {
            responder.handleKeyEvent(event, isHandled -> {
                handled[0] |= isHandled;
                if (--unanswered[0] == 0 && !handled[0]) {
                    activity.redispatch(event);
                }
            });
        }
    }
}
