/*
 * Holds one nullable field, which LegacyViewController clears on release.
 */
package unnamed;

/** The engine's accessibility bridge, while one is attached. */
public final class AccessibilityHolder {
    public io.flutter.view.AccessibilityBridge bridge;
}
