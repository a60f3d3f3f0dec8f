/*
 * Copies documents from the system's document dialogs and from incoming intents into the app's
 * cache, and answers the app channel with a map describing the copy. Only one dialog call waits at
 * a time, in pendingResult. MainActivity hands every activity result and intent here. Saving
 * writes pendingSource to the chosen location, while opening copies the picked document subject to
 * maxBytes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;

/**
 * The app channel's file dialogs and incoming files. pendingResult waits for the open dialog's answer
 * (createDocument 16720, openDocument 16721); incomingFile is the last file shared or opened into the
 * app. A document is answered as {path, name, size}, its copy in the app's cache.
 */
public final class DocumentPicker {
    public final Activity activity;
    public MethodResult pendingResult;
    public File pendingSource;
    public long maxBytes;
    public LinkedHashMap incomingFile;

    public DocumentPicker(Activity activity) {
        this.activity = activity;
    }

    /** A dialog closed: createDocument answers the saved document's URI, openDocument the document; null when cancelled. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or results that arrive with nothing pending, return at
        // once.
        if (requestCode != 16720 && requestCode != 16721 || pendingResult == null) {
            return;
        }
        MethodResult result = pendingResult;
        // Cleared first so a later result cannot answer the same call again.
        pendingResult = null;
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (uri == null) {
            result.success(null);
            return;
        }
        try {
            if (requestCode == 16720) {
                try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                    // pendingSource must be set when the save dialog is opened.
                    Files.copy(pendingSource.toPath(), out);
                }
                result.success(uri.toString());
                return;
            }
            // Example: with maxBytes 1000, a 1500-byte document gives null here, so the copy is
            // deleted and the call gets too_large.
            LinkedHashMap document = copyToCache(uri, maxBytes);
            if (document == null) {
                result.error("too_large", "the document is larger than " + maxBytes + " bytes", null);
            } else {
                result.success(document);
            }
        } catch (IOException | SecurityException e) {
            result.error("io", e.getMessage(), null);
        }
    }

    /** A file shared (ACTION_SEND) or opened (ACTION_VIEW) into the app becomes the incoming file. */
    public void onIntent(Intent intent) {
        Uri uri = Intent.ACTION_SEND.equals(intent.getAction())
                ? (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)
                : Intent.ACTION_VIEW.equals(intent.getAction()) ? intent.getData() : null;
        if (uri == null) {
            return;
        }
        try {
            // Incoming files use a fixed limit. An oversized file sets incomingFile to null, while
            // a read failure is only logged and keeps the earlier file.
            incomingFile = copyToCache(uri, 220200960L);
        } catch (IOException | SecurityException e) {
            Log.e("DocumentPicker", "Unable to read the incoming file", e);
        }
    }

    /** The document copied into cache/documents, or null when it is larger than limit. */
    private LinkedHashMap copyToCache(Uri uri, long limit) throws IOException {
        // The name is the last segment of the URI path, so documents with the same name overwrite
        // each other's copies.
        String name = new File(uri.getPath()).getName();
        File dir = new File(activity.getCacheDir(), "documents");
        dir.mkdirs();
        File copy = new File(dir, name);
        long size;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            size = Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The limit is checked only after the whole stream has been copied.
        if (size > limit) {
            copy.delete();
            return null;
        }
        return MapUtils.mapOf(new Tuple[] {
                new Tuple("path", copy.getPath()), new Tuple("name", name), new Tuple("size", size)
        });
    }
}
