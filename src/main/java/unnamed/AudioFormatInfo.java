/*
 * One shared empty instance, unset, stands for having no format.
 */
package unnamed;

/** An audio format; unset is no format. */
public final class AudioFormatInfo {
    public static final AudioFormatInfo unset = new AudioFormatInfo();
}
