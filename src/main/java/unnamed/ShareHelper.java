/*
 * Builds and launches a share intent from decoded channel arguments. Text and subject become
 * extras. Files are copied into the app's cache, exposed through the FileProvider whose authority
 * is the package name plus ".share", and attached as streams.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shares text and files through the system chooser; its result comes back to the activity under REQUEST_CODE. */
public final class ShareHelper {
    public static final int REQUEST_CODE = 22643;
    public final Activity activity;
    public final Object scope;

    public ShareHelper(Activity activity) {
        this.activity = activity;
        this.scope = new TaskScope(Looper.getMainLooper());
    }

    /**
     * The "share" arguments: text, subject, paths and their mimeTypes. Files are copied into
     * cache/share_plus and go out as content URIs with read access; several files are a multiple send.
     */
    public void share(Map params) throws IOException {
        String text = (String) params.get("text");
        String subject = (String) params.get("subject");
        List paths = (List) params.get("paths");
        List mimeTypes = (List) params.get("mimeTypes");
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The type stays text/plain when no paths are given.
        intent.setType("text/plain");
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (paths != null && !paths.isEmpty()) {
            File shareDir = new File(activity.getCacheDir(), "share_plus");
            // mkdirs returns false when the directory already exists, which is not treated as an
            // error.
            shareDir.mkdirs();
            ArrayList<Uri> uris = new ArrayList<>();
            for (Object path : paths) {
                // Only the file name is kept, so two paths with the same name share one
                // destination, and the later copy replaces the earlier.
                File dest = new File(shareDir, new File((String) path).getName());
                // A failed copy throws IOException out of share before the chooser starts.
                FileUtils.copy(new File((String) path), dest);
                // getUriForFile throws IllegalArgumentException unless a FileProvider with this
                // authority covers cache/share_plus.
                uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".share", dest));
            }
            String mimeType = mimeTypes != null && mimeTypes.size() == 1 ? (String) mimeTypes.get(0) : "*/*";
            intent.setType(mimeType);
            if (uris.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            // Read access is granted only when files are attached.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE);
    }
}
