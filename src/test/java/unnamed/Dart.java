package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.apontinho.MainActivity;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** Plays the Dart side: calls the activity's channels and answers what the app sends to Dart. */
public final class Dart {
    /**
     * Calls method on a channel with the channel's own codec. The answers so far, each [result],
     * [code, message, details, stack trace] or null, are in the list, which a later answer joins.
     */
    public static List<JSONArray> send(MainActivity activity, String channel, String method, Object arguments) {
        MethodCodecImpl codec = ((ChannelImpl) ((MergedHandler) activity.messenger.handlers.get(channel)).secondary).codec;
        List<JSONArray> answers = new ArrayList<>();
        activity.messenger.handleMessageFromDart(channel, codec.encodeMethodCall(method, arguments),
                reply -> answers.add(codec.decodeEnvelope(reply)));
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    /** The one answer to a call. */
    public static JSONArray call(MainActivity activity, String channel, String method, Object arguments) {
        List<JSONArray> answers = send(activity, channel, method, arguments);
        if (answers.size() != 1) {
            throw new AssertionError("answers: " + answers);
        }
        return answers.get(0);
    }

    /** Takes the oldest JSON message sent to Dart, answers it with reply, and gives it decoded. */
    public static Object answer(MainActivity activity, Object reply) {
        FlutterJNI.Message message = activity.messenger.flutterJNI.sent.remove(0);
        Object decoded = SharedServices.jsonMessageCodec.decode(message.message);
        activity.messenger.handlePlatformMessageResponse(message.replyId, SharedServices.jsonMessageCodec.encode(reply));
        return decoded;
    }
}
