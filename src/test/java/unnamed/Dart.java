/*
 * Stands in for Dart in tests. send and call encode a method call with the codec the channel
 * registered, give it to the activity's messenger and collect the decoded replies. answer takes
 * messages the app sent to Dart and replies to them. Replies from either codec are turned into
 * JSON so tests read them the same way.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.apontinho.MainActivity;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Plays the Dart side: calls the activity's channels and answers what the app sends to Dart. */
public final class Dart {
    /**
     * Calls method on a channel with the channel's own codec. The answers so far, each [result],
     * [code, message, details, stack trace] or null, are in the list, which a later answer joins.
     */
    public static List<JSONArray> send(MainActivity activity, String channel, String method, Object arguments) {
        // Reuses the codec from the handler registered for the channel, so the bytes match what
        // the channel decodes. A channel with no such handler fails here.
        MessageCodecImpl codec =
                ((ChannelImpl) ((MergedHandler) activity.messenger.handlers.get(channel)).secondary).codec.codec;
        List<JSONArray> answers = new ArrayList<>();
        activity.messenger.handleMessageFromDart(channel, encodeMethodCall(codec, method, arguments),
                reply -> answers.add(decodeEnvelope(codec, reply)));
        // Running the main looper's pending tasks lets posted work finish before returning.
        // Answers that wait on a later event, such as a dialog result, join the list afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    /** The one answer to a call. */
    public static JSONArray call(MainActivity activity, String channel, String method, Object arguments) {
        List<JSONArray> answers = send(activity, channel, method, arguments);
        // Exactly one answer is required: zero means the call is still pending.
        if (answers.size() != 1) {
            throw new AssertionError("answers: " + answers);
        }
        return answers.get(0);
    }

    /** A call as Dart encodes it. */
    private static ByteBuffer encodeMethodCall(MessageCodecImpl codec, String method, Object arguments) {
        // A JSON call is one map with method and args. The standard form writes the two values one
        // after the other.
        if (codec.json) {
            return codec.encode(Map.of("method", method, "args", JSONObject.wrap(arguments)));
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        codec.writeValue(stream, method);
        codec.writeValue(stream, arguments);
        return ByteBuffer.wrap(stream.toByteArray());
    }

    /** An answer as [result] or [code, message, details, stack trace] in JSON; null when empty. */
    private static JSONArray decodeEnvelope(MessageCodecImpl codec, ByteBuffer envelope) {
        if (envelope == null || codec.json) {
            return (JSONArray) codec.decode(envelope);
        }
        // Multi-byte numbers in the standard envelope are read little-endian.
        envelope.order(ByteOrder.LITTLE_ENDIAN);
        JSONArray values = new JSONArray();
        // A first byte of 0 means success with one value. Any other byte starts an error with
        // code, message and details.
        int count = envelope.get() == 0 ? 1 : 3;
        // Values left after the fixed count are read as well. So an error byte followed by four
        // values yields [code, message, details, stack trace].
        while (count-- > 0 || envelope.hasRemaining()) {
            values.put(toJson(codec.readValue(envelope)));
        }
        return values;
    }

    /** Maps with any keys become JSON objects keyed by their text. */
    private static Object toJson(Object value) {
        // Standard-codec maps may have non-string keys. String.valueOf turns key 30 into "30",
        // which KeysTest reads with getInt("30").
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            ((Map<?, ?>) value).forEach((key, item) -> map.put(String.valueOf(key), toJson(item)));
            return new JSONObject(map);
        }
        if (value instanceof List) {
            JSONArray list = new JSONArray();
            ((List<?>) value).forEach(item -> list.put(toJson(item)));
            return list;
        }
        return JSONObject.wrap(value);
    }

    /** Takes the oldest JSON message sent to Dart, answers it with reply, and gives it decoded. */
    public static Object answer(MainActivity activity, Object reply) {
        // remove(0) throws IndexOutOfBoundsException when nothing was sent, so call this only
        // after the app has sent a message.
        FlutterJNI.Message message = activity.messenger.flutterJNI.sent.remove(0);
        Object decoded = SharedServices.jsonMessageCodec.decode(message.message);
        // The reply is always JSON-encoded and is routed by replyId to the app's waiting callback.
        activity.messenger.handlePlatformMessageResponse(message.replyId, SharedServices.jsonMessageCodec.encode(reply));
        return decoded;
    }
}
