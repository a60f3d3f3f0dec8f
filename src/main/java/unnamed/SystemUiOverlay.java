/*
 * Each constant keeps the exact string Dart sends, so an incoming name can be matched against
 * encodedName.
 */
package unnamed;

/** The system bars that Dart names in SystemChrome.setEnabledSystemUIOverlays. */
public enum SystemUiOverlay {
    TOP_OVERLAYS("SystemUiOverlay.top"),
    BOTTOM_OVERLAYS("SystemUiOverlay.bottom");

    public final String encodedName;

    SystemUiOverlay(String encodedName) {
        this.encodedName = encodedName;
    }
}
