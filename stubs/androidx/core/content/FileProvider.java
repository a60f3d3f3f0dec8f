// Stand-in for androidx's FileProvider: gives a content:// URI for a file under an authority, built from
// the file's path. No content provider serves it here.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        // Unlike androidx, this stub never checks the file against configured roots.
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
