/*
 * Drives the share channel on MainActivity and inspects the chooser the activity starts for a
 * result. Text becomes a SEND intent and several files a SEND_MULTIPLE intent inside the chooser,
 * and the call is answered only when the chooser returns. Only one share may wait at a time: a
 * second share answers the first with the unavailable code. A file that cannot be shared is
 * answered at once with a failure and frees the slot.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import br.com.apontinho.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String SHARE = "dev.fluttercommunity.plus/share";
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Takes the next activity started for a result and checks that it is a chooser; the actual
     * send intent is carried in its EXTRA_INTENT.
     */
    private Intent chooser() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        return started.intent;
    }

    @Test
    public void textIsSharedAndAnsweredWhenTheChooserCloses() throws Exception {
        List<JSONArray> replies = Dart.send(activity, SHARE, "share", Map.of("text", "Hello", "subject", "Hi"));
        Intent chooser = chooser();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("Hello", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Hi", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(replies.isEmpty());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        // The success value is "", the initial value of SharePlusPendingIntent.result, which
        // nothing in the stub changes.
        assertEquals("", replies.get(0).getString(0));
    }

    @Test
    public void twoFilesAreAMultipleSend() throws Exception {
        File first = new File(activity.getFilesDir(), "a.png");
        File second = new File(activity.getFilesDir(), "b.png");
        Files.writeString(first.toPath(), "a");
        Files.writeString(second.toPath(), "b");
        Dart.send(activity, SHARE, "share", Map.of("paths", List.of(first.getPath(), second.getPath())));
        Intent send = chooser().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals(2, streams.size());
        // Each file gets a content URI under this app's share authority, which the FileProvider
        // stub builds from the file's absolute path.
        assertTrue(streams.get(1).toString().startsWith("content://br.com.apontinho.share/"));
    }

    @Test
    public void aSecondShareAnswersTheFirstAsUnavailable() throws Exception {
        List<JSONArray> first = Dart.send(activity, SHARE, "share", Map.of("text", "one"));
        Dart.send(activity, SHARE, "share", Map.of("text", "two"));
        // The first call is answered with this error code as soon as the second share starts.
        assertEquals("dev.fluttercommunity.plus/share/unavailable", first.get(0).getString(0));
    }

    @Test
    public void badCallsAreAnsweredAtOnce() throws Exception {
        // A string argument is answered with an error right away instead of being left waiting.
        assertTrue(Dart.call(activity, SHARE, "share", "text").getString(1).contains("Map arguments expected"));
        // shareUri gets the null, not-implemented answer.
        assertNull(Dart.call(activity, SHARE, "shareUri", Map.of()));
    }

    @Test
    public void aMissingFileFailsAndFreesTheSlot() throws Exception {
        List<JSONArray> failed = Dart.send(activity, SHARE, "share", Map.of("paths", List.of("/no/such.file")));
        assertEquals("Share failed", failed.get(0).getString(0));
        List<JSONArray> next = Dart.send(activity, SHARE, "share", Map.of("text", "again"));
        shadowOf(activity).receiveResult(chooser(), Activity.RESULT_OK, null);
        // There is still only one reply, because closing the second chooser answers only the
        // second call.
        assertEquals(1, failed.size());
        assertEquals("", next.get(0).getString(0));
    }
}
