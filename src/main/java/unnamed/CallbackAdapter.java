/*
 * Turns a Dart reply, or a key result, into an onHandled call on the KeyResponseCallback held in
 * target.
 */
package unnamed;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * kind picks the role. 17 reads "handled" from Dart's answer to a key event (false when there is no
 * answer) and 16 hands it on to the KeyResponseCallback in target. 19 holds a permission request's
 * MethodResult.
 */
public final class CallbackAdapter implements ReplyCallback, KeyResponseCallback {
    public final int kind;
    public final Object target;

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * A reply that fails to unpack counts as unhandled: the error is logged and the target still
     * hears false, so the event always gets an answer.
     */
    @Override
    public void reply(Object reply) {
        boolean handled = false;
        if (reply != null) {
            try {
                handled = ((JSONObject) reply).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((KeyResponseCallback) target).onHandled(handled);
    }

    /**
     * Passes the flag on to target unchanged.
     */
    @Override
    public void onHandled(boolean handled) {
        ((KeyResponseCallback) target).onHandled(handled);
    }
}
