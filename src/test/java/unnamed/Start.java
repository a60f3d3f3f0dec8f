/*
 * Runs one channel call from the command line. It builds MainActivity, turns the optional -Dargs
 * JSON into the Java values the standard codec encodes, sends the call as the Dart side would and
 * prints each reply. A null reply means no handler took the method, a one-element array is a
 * success value, and a longer array is an error envelope.
 */
package unnamed;

import br.com.apontinho.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: MainActivity under Robolectric, and one call from the Dart side.
 * mvn -q test -Dtest=Start -Dchannel=NAME -Dmethod=METHOD [-Dargs=JSON]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        String channel = System.getProperty("channel");
        String method = System.getProperty("method");
        // Without both properties there is nothing to send, so the run stops at once with the
        // usage line.
        if (channel == null || method == null) {
            throw new IllegalArgumentException("usage: -Dchannel=NAME -Dmethod=METHOD [-Dargs=JSON]");
        }
        String args = System.getProperty("args");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Object arguments = args == null ? null : toJava(new JSONTokener(args).nextValue());
        // send returns only the replies received so far. A handler that waits on the activity
        // leaves the list empty, and this run ends before any later answer.
        List<JSONArray> replies = Dart.send(activity, channel, method, arguments);
        if (replies.isEmpty()) {
            System.out.println(channel + " " + method + " -> no answer yet (it waits for the activity)");
        }
        for (JSONArray reply : replies) {
            System.out.println(channel + " " + method + " -> "
                    + (reply == null ? "null (not implemented)" : reply.length() == 1 ? "success " + reply.get(0) : "error " + reply));
        }
    }

    /** JSON values as the standard codec takes them; the JSON codec takes them back as JSON. */
    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        if (json instanceof JSONObject) {
            // The JSON key order is not kept in the HashMap.
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        // JSONObject.NULL stands for JSON null and becomes Java null; numbers, strings and
        // booleans pass through unchanged.
        return json == JSONObject.NULL ? null : json;
    }
}
