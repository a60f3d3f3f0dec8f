/*
 * Builds method-call envelopes on top of MessageCodecImpl and shares its json switch. decodeCall
 * reads a call from Dart into a MergedHandler. The encode methods build the success or error
 * answer that MethodResult sends back.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * A method codec over a message codec. With JSON a call is {"method", "args"} and an answer the array
 * [result] or [code, message, details, stack trace]; in the standard form a call is the method and the
 * arguments, and an answer a status byte (0 success, 1 error) followed by the same values.
 */
public final class MethodCodecImpl {
    public final MessageCodecImpl codec;

    public MethodCodecImpl(MessageCodecImpl codec) {
        this.codec = codec;
    }

    /** The call as a MergedHandler with primary the method name and secondary the arguments. */
    public MergedHandler decodeCall(ByteBuffer message) {
        Object method;
        Object arguments;
        if (codec.json) {
            // A JSON call must decode to an object; an array or a number is rejected here.
            Object call = codec.decode(message);
            if (!(call instanceof JSONObject)) {
                throw new IllegalArgumentException("Invalid method call: " + call);
            }
            method = ((JSONObject) call).opt("method");
            arguments = ((JSONObject) call).opt("args");
            // An explicit JSON null for args becomes Java null, the same as a missing args key.
            arguments = arguments == JSONObject.NULL ? null : arguments;
        } else {
            // Calls readValue directly rather than decode, because a call is two values back to
            // back, not one.
            message.order(ByteOrder.LITTLE_ENDIAN);
            method = codec.readValue(message);
            arguments = codec.readValue(message);
            if (message.hasRemaining()) {
                // Trailing bytes after the two values clear the method, so the check below rejects
                // the call.
                method = null;
            }
        }
        if (!(method instanceof String)) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        // The 0 is passed to MergedHandler as is; primary holds the method name and secondary the
        // arguments.
        return new MergedHandler(0, method, arguments);
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return envelope(0, result);
    }

    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details, String stackTrace) {
        // Without a stack trace the error carries three values, with one it carries four.
        return stackTrace == null
                ? envelope(1, code, message, details)
                : envelope(1, code, message, details, stackTrace);
    }

    /** The envelope of an exception that a handler threw. */
    public ByteBuffer encodeError(String message, String stackTrace) {
        return encodeErrorEnvelope("error", message, null, stackTrace);
    }

    private ByteBuffer envelope(int status, Object... values) {
        // In JSON the status is not written: a one-element array is a success and a longer one an
        // error.
        if (codec.json) {
            return codec.encode(Arrays.asList(values));
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(status);
        for (Object value : values) {
            codec.writeValue(stream, value);
        }
        return ByteBuffer.wrap(stream.toByteArray());
    }
}
