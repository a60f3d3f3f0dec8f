/*
 * A single-method parser. MediaTest implements it with lambdas that return a fixed manifest.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;

/** Parses what is loaded from a URI. */
public interface StreamParser {
    Object parse(Uri uri, LoadInput input) throws IOException;
}
