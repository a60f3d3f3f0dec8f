/*
 * Immutable holder for one style request: the constructor copies its seven arguments as given and
 * checks none, so any null or 0 reaches whatever code applies the style. Colors and contrast flags
 * are boxed so they can be null, while the two icon brightness values are plain ints.
 */
package unnamed;

/** The system bars' style from SystemChrome.setSystemUIOverlayStyle; null and 0 leave a value as it is. */
public final class SystemChromeStyle {
    public final Integer statusBarColor;
    /** 1 light, 2 dark, 0 unset. */
    public final int statusBarIconBrightness;
    /**
     * Unboxing this field while it is null throws NullPointerException, so code that reads it has
     * to test for null first.
     */
    public final Boolean systemStatusBarContrastEnforced;
    public final Integer systemNavigationBarColor;
    public final int systemNavigationBarIconBrightness;
    public final Integer systemNavigationBarDividerColor;
    public final Boolean systemNavigationBarContrastEnforced;

    public SystemChromeStyle(
            Integer statusBarColor,
            int statusBarIconBrightness,
            Boolean systemStatusBarContrastEnforced,
            Integer systemNavigationBarColor,
            int systemNavigationBarIconBrightness,
            Integer systemNavigationBarDividerColor,
            Boolean systemNavigationBarContrastEnforced) {
        this.statusBarColor = statusBarColor;
        this.statusBarIconBrightness = statusBarIconBrightness;
        this.systemStatusBarContrastEnforced = systemStatusBarContrastEnforced;
        this.systemNavigationBarColor = systemNavigationBarColor;
        this.systemNavigationBarIconBrightness = systemNavigationBarIconBrightness;
        this.systemNavigationBarDividerColor = systemNavigationBarDividerColor;
        this.systemNavigationBarContrastEnforced = systemNavigationBarContrastEnforced;
    }
}
