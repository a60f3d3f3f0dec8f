/*
 * Plays the Dart side against MainActivity's messenger under Robolectric, through the Dart helper,
 * and checks the reply envelopes. Success is a one-element array; an error puts the code first and
 * the message second, and an unknown method or channel answers null. A handler exception becomes
 * an error envelope, and a message channel whose handler throws still answers. The last test
 * checks that the standard codec decodes every value type back to an equal value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.apontinho.MainActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh activity
     * and no handler state carries over.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void methodCallSucceeds() throws Exception {
        JSONArray reply = Dart.call(activity, "br.com.apontinho/app", "getBackupEnvironment", null);
        assertEquals(35, reply.getJSONObject(0).getInt("sdkInt"));
        assertEquals(false, reply.getJSONObject(0).getBoolean("deviceSecure"));
    }

    @Test
    public void errorReplyCarriesCodeAndMessage() throws Exception {
        // An empty map has no fileName entry, so the handler answers with code bad_args and
        // "fileName" as the message instead of throwing.
        JSONArray reply = Dart.call(activity, "br.com.apontinho/app", "createDocument", new LinkedHashMap<>());
        assertEquals("bad_args", reply.getString(0));
        assertEquals("fileName", reply.getString(1));
    }

    @Test
    public void unknownMethodAndUnknownChannelAnswerNull() {
        assertNull(Dart.call(activity, "br.com.apontinho/app", "nothing", null));
        List<ByteBuffer> replies = new ArrayList<>();
        // Called directly so the raw reply is visible: an unknown channel still calls the callback
        // exactly once, with a null buffer.
        activity.messenger.handleMessageFromDart("no/channel", ByteBuffer.allocate(1), replies::add);
        assertEquals(Arrays.asList((ByteBuffer) null), replies);
    }

    @Test
    public void handlerExceptionBecomesErrorEnvelope() throws Exception {
        // "x" is not an integer permission code, so the NumberFormatException reaches the
        // messenger as an envelope with code "error", the exception message at index 1 and a stack
        // trace string at index 3.
        JSONArray reply = Dart.call(activity, "flutter.baseflow.com/permissions/methods", "checkPermissionStatus", "x");
        assertEquals("error", reply.getString(0));
        assertEquals("For input string: \"x\"", reply.getString(1));
        assertTrue(reply.getString(3).startsWith("java.lang.NumberFormatException"));
    }

    @Test
    public void messageChannelAnswersThroughItsHandler() {
        TypedChannel channel = new TypedChannel(activity.messenger, "test/echo", SharedServices.standardMessageCodec);
        channel.setMessageHandler((message, reply) -> {
            // Throwing on a null message checks that a failing handler still calls back, with
            // null, as the expected list below shows.
            if (message == null) {
                throw new IllegalStateException("no message");
            }
            reply.reply(message + "!");
        });
        List<Object> replies = new ArrayList<>();
        activity.messenger.handleMessageFromDart("test/echo", channel.codec.encode("hi"),
                reply -> replies.add(channel.codec.decode(reply)));
        activity.messenger.handleMessageFromDart("test/echo", null, reply -> replies.add(reply));
        assertEquals(Arrays.asList("hi!", null), replies);
    }

    @Test
    public void standardCodecRoundTripsEveryType() {
        MessageCodecImpl codec = SharedServices.standardMessageCodec;
        // 300 two-byte characters make 600 UTF-8 bytes, too many for the one-byte size form of
        // Flutter's standard codec; 1L << 40 likewise needs the 64-bit integer form, while 7 fits
        // in 32 bits.
        String longText = "é".repeat(300);
        List<Object> values = Arrays.asList(null, true, false, 7, 1L << 40, 2.5, longText, Arrays.asList(1, "a"));
        Map<?, ?> decoded = (Map<?, ?>) codec.decode(codec.encode(Map.of("values", values, "bytes", new byte[] {1, 2})));
        assertEquals(values, decoded.get("values"));
        // byte[] equality is identity, so the bytes are compared with Arrays.equals instead of
        // inside the map.
        assertTrue(Arrays.equals(new byte[] {1, 2}, (byte[]) decoded.get("bytes")));
    }
}
