/*
 * Robolectric tests that drive the app channel as Dart would, through Dart.call and Dart.send, and
 * then check the Android side effects: window flags, lock task state, started intents, cache files
 * and content-resolver writes. Each answer is a JSON array, [result] on success or [code, message,
 * ...] on error, so index 0 holds either the value or the error code.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.view.WindowManager;

import br.com.apontinho.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppChannelTest {
    private static final String APP = "br.com.apontinho/app";
    /**
     * JUnit creates a new test instance for each test method, so every test gets its own activity,
     * already taken through setup().
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Writes text into the activity's cache dir. The share and document tests need their source
     * files there, because createDocument refuses sources outside the cache.
     */
    private File cacheFile(String name, String text) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.writeString(file.toPath(), text);
        return file;
    }

    @Test
    public void displayMetricsGiveTheWindowSize() throws Exception {
        JSONObject metrics = Dart.call(activity, APP, "getDisplayMetrics", null).getJSONObject(0);
        // Compared with the current window bounds instead of a fixed number, so the check holds
        // for whatever display Robolectric configures.
        assertEquals(activity.getWindowManager().getCurrentWindowMetrics().getBounds().width(), metrics.getInt("widthPx"));
        assertTrue(metrics.getDouble("xdpi") > 0);
    }

    @Test
    public void settingsScreensFallBackAndAnswerFalseWhenNoneStarts() throws Exception {
        // With checkActivities(true), startActivity throws when no activity resolves the intent.
        // Nothing resolves yet, so the first call must answer false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(Dart.call(activity, APP, "openTtsSettings", null).getBoolean(0));
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Settings";
        // Only the generic settings action gets a resolver. Security settings still answer true
        // and start that action, which shows the fallback.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.SETTINGS"), settings);
        assertTrue(Dart.call(activity, APP, "openSecuritySettings", null).getBoolean(0));
        assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        // Backup settings reach the same registered fallback.
        assertTrue(Dart.call(activity, APP, "openBackupSettings", null).getBoolean(0));
    }

    @Test
    public void keepScreenOnSetsAndClearsTheFlag() {
        Dart.call(activity, APP, "setKeepScreenOn", Map.of("enabled", true));
        // Only the FLAG_KEEP_SCREEN_ON bit is tested: true must set it, and false must clear it
        // back to 0.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        Dart.call(activity, APP, "setKeepScreenOn", Map.of("enabled", false));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void lockTaskStartsAndStops() throws Exception {
        // The mode query goes false, then true, then false around start and stop, and both start
        // and stop answer true.
        assertFalse(Dart.call(activity, APP, "isInLockTaskMode", null).getBoolean(0));
        assertTrue(Dart.call(activity, APP, "startLockTask", null).getBoolean(0));
        assertTrue(Dart.call(activity, APP, "isInLockTaskMode", null).getBoolean(0));
        assertTrue(Dart.call(activity, APP, "stopLockTask", null).getBoolean(0));
        assertFalse(Dart.call(activity, APP, "isInLockTaskMode", null).getBoolean(0));
    }

    @Test
    public void mediaVolumeIsAFractionOfTheMaximum() throws Exception {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        shadowOf(audio).setStreamMaxVolume(15);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // With a maximum of 15 and music volume 7, the fraction is 7 / 15 = 0.46667, checked to
        // within 0.0001.
        assertEquals(0.4667, Dart.call(activity, APP, "getMediaVolumeFraction", null).getDouble(0), 0.0001);
    }

    @Test
    public void shareFileCopiesIntoTheCacheAndStartsAChooser() throws Exception {
        File source = cacheFile("note.txt", "hello");
        Map<String, String> args = Map.of("path", source.getPath(), "mimeType", "text/plain", "fileName", "a.txt");
        assertTrue(Dart.call(activity, APP, "shareFile", args).getBoolean(0));
        // The copy lands under share_plus with the requested fileName, not the source's name, and
        // keeps the source's contents.
        assertEquals("hello", Files.readString(new File(activity.getCacheDir(), "share_plus/a.txt").toPath()));
        // The started activity is the chooser. The SEND intent is nested in it under EXTRA_INTENT
        // and carries a content URI from the app's provider, not the file path.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content", stream.getScheme());
        assertEquals("br.com.apontinho.share", stream.getAuthority());

        // Without mimeType and fileName, the call answers false instead of throwing.
        assertFalse(Dart.call(activity, APP, "shareFile", Map.of("path", source.getPath())).getBoolean(0));
        // A fileName that contains a slash is refused with false as well.
        assertFalse(Dart.call(activity, APP, "shareFile",
                Map.of("path", source.getPath(), "mimeType", "text/plain", "fileName", "sub/a.txt")).getBoolean(0));
    }

    @Test
    public void createDocumentWritesTheSourceIntoTheChosenDocument() throws Exception {
        File source = cacheFile("report.csv", "1,2,3");
        // send instead of call: the answer comes only after the dialog returns, so the list stays
        // empty until receiveResult.
        List<JSONArray> replies = Dart.send(activity, APP, "createDocument",
                Map.of("sourcePath", source.getPath(), "fileName", "report.csv"));
        // While createDocument waits on its dialog, another document request answers with the
        // error code busy.
        assertEquals("busy", Dart.call(activity, APP, "openDocument", null).getString(0));
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(16720, dialog.requestCode);
        // The suggested name goes to the dialog as EXTRA_TITLE.
        assertEquals("report.csv", dialog.intent.getStringExtra(Intent.EXTRA_TITLE));

        Uri document = Uri.parse("content://documents/saved.csv");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The shadow resolver gives this stream to whoever opens the document URI for writing, so
        // the test can read what was copied.
        shadowOf(activity.getContentResolver()).registerOutputStream(document, saved);
        // RESULT_OK with the document URI lets the waiting call finish: it answers with the URI
        // string and writes the source bytes to the stream.
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent().setData(document));
        assertEquals(document.toString(), replies.get(0).getString(0));
        assertEquals("1,2,3", saved.toString());
    }

    @Test
    public void createDocumentRefusesASourceOutsideTheCache() throws Exception {
        File outside = new File(activity.getFilesDir(), "x.txt");
        Files.writeString(outside.toPath(), "x");
        // A file under getFilesDir is outside the cache, so the call answers [bad_args, message]
        // at once.
        JSONArray reply = Dart.call(activity, APP, "createDocument",
                Map.of("sourcePath", outside.getPath(), "fileName", "x.txt"));
        assertEquals("bad_args", reply.getString(0));
        assertEquals("source must be a file in the app cache", reply.getString(1));
    }

    @Test
    public void openDocumentAnswersTheDocumentAndRefusesOneTooLarge() throws Exception {
        Uri chosen = Uri.fromFile(cacheFile("photo.jpg", "12345"));
        List<JSONArray> replies = Dart.send(activity, APP, "openDocument", Map.of("mimeTypes", List.of("image/*")));
        Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", dialog.getType());
        // The chosen file is answered with its name, its size (5 bytes for "12345") and the path
        // of a readable copy.
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent().setData(chosen));
        JSONObject document = replies.get(0).getJSONObject(0);
        assertEquals("photo.jpg", document.getString("name"));
        assertEquals(5, document.getLong("size"));
        assertEquals("12345", Files.readString(new File(document.getString("path")).toPath()));

        // maxBytes 4 is below the 5-byte file, so the same pick fails with too_large.
        replies = Dart.send(activity, APP, "openDocument", Map.of("maxBytes", 4));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals("too_large", replies.get(0).getString(0));
    }

    @Test
    public void sharedFileIsTakenOnceAfterAPeek() throws Exception {
        Uri shared = Uri.fromFile(cacheFile("in.txt", "abc"));
        // A separate activity started by ACTION_SEND with EXTRA_STREAM, so the incoming file is
        // known from creation.
        MainActivity started = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, shared)).setup().get();
        // peek true reads the file without taking it, so the next call still finds it.
        assertEquals("in.txt", Dart.call(started, APP, "takeIncomingFile", Map.of("peek", true)).getJSONObject(0).getString("name"));
        assertEquals(3, Dart.call(started, APP, "takeIncomingFile", null).getJSONObject(0).getLong("size"));
        // After the taking call, the file is gone and the answer is [null].
        assertTrue(Dart.call(started, APP, "takeIncomingFile", null).isNull(0));
    }
}
