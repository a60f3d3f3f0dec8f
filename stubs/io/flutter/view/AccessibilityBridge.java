// Stand-in for the Flutter engine's accessibility bridge (the engine is not rebuilt); the platform-view
// controllers only hold it.
package io.flutter.view;

/**
 * Empty, unlike Flutter's bridge.
 */
public class AccessibilityBridge {
}
