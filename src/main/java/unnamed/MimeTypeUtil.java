/*
 * A null-safe prefix test that tells whether a MIME type is a video type.
 */
package unnamed;

public final class MimeTypeUtil {
    /** A video format. */
    public static boolean checkMimeType(String mimeType) {
        // The test is case-sensitive, so "VIDEO/mp4" and null both give false.
        return mimeType != null && mimeType.startsWith("video/");
    }
}
