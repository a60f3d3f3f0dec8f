/*
 * Converts values to bytes and back in one of two formats, chosen at construction. encode and
 * decode are the entry points. writeValue and readValue each handle one tagged value and recurse
 * for lists and maps; MethodCodecImpl also calls them directly to write envelopes and read calls.
 * A null message maps to a null buffer in both directions.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A message codec: JSON text in UTF-8 when json is set (JSONObject / JSONArray values), else Flutter's
 * standard binary form (null, booleans, int, long, double, String, byte[], List and Map, little-endian).
 */
public final class MessageCodecImpl {
    public final boolean json;

    public MessageCodecImpl(boolean json) {
        this.json = json;
    }

    public ByteBuffer encode(Object message) {
        if (message == null) {
            // At the top level, null is never given tag 0; an absent message is a null buffer
            // rather than an encoded null.
            return null;
        }
        if (json) {
            Object wrapped = JSONObject.wrap(message);
            // wrap returns a String unquoted, so it is quoted here to form a JSON string literal;
            // JSONObject and JSONArray already print as JSON text.
            String text = wrapped instanceof String ? JSONObject.quote((String) wrapped) : wrapped.toString();
            return ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeValue(stream, message);
        return ByteBuffer.wrap(stream.toByteArray());
    }

    public Object decode(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        if (json) {
            // Reads from the buffer's position to its limit and consumes it, so the same buffer
            // cannot be decoded twice without rewinding.
            byte[] bytes = new byte[message.remaining()];
            message.get(bytes);
            try {
                Object value = new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
                // A literal JSON null arrives as JSONObject.NULL and is turned into a Java null.
                return value == JSONObject.NULL ? null : value;
            } catch (JSONException e) {
                throw new IllegalArgumentException("Invalid JSON", e);
            }
        }
        // Sets the caller's buffer to little-endian, which every multi-byte read below relies on.
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object value = readValue(message);
        // Bytes left after one complete value mean the message is not a single encoded value.
        if (message.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    /**
     * Each value is one tag byte followed by its payload; List and Map recurse, so nesting depth
     * is limited only by the stack.
     */
    void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value == null) {
            stream.write(0);
        } else if (value instanceof Boolean) {
            stream.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            stream.write(3);
            // Short and Byte are widened and sent as a 4-byte int, so they decode as Integer.
            writeLittleEndian(stream, ((Number) value).intValue(), 4);
        } else if (value instanceof Long) {
            stream.write(4);
            writeLittleEndian(stream, (Long) value, 8);
        } else if (value instanceof Double || value instanceof Float) {
            // Float is widened to double and decodes as Double.
            stream.write(6);
            // Doubles start on a multiple of 8.
            while (stream.size() % 8 != 0) {
                stream.write(0);
            }
            writeLittleEndian(stream, Double.doubleToLongBits(((Number) value).doubleValue()), 8);
        } else if (value instanceof String) {
            stream.write(7);
            // A string is written as its UTF-8 byte length and then the bytes, so a non-ASCII
            // character adds several to the length.
            writeBytes(stream, ((String) value).getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            stream.write(8);
            writeBytes(stream, (byte[]) value);
        } else if (value instanceof List) {
            stream.write(12);
            writeSize(stream, ((List) value).size());
            for (Object item : (List) value) {
                writeValue(stream, item);
            }
        } else if (value instanceof Map) {
            stream.write(13);
            writeSize(stream, ((Map) value).size());
            // Entries are written key then value, in the map's own iteration order.
            for (Map.Entry entry : ((Map<?, ?>) value).entrySet()) {
                writeValue(stream, entry.getKey());
                writeValue(stream, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }

    Object readValue(ByteBuffer buffer) {
        // Tags 5 and 9 to 11 have no case and fall to the default like any unknown tag; reading
        // past the end throws BufferUnderflowException.
        switch (buffer.get()) {
            case 0:
                return null;
            case 1:
                return Boolean.TRUE;
            case 2:
                return Boolean.FALSE;
            case 3:
                return buffer.getInt();
            case 4:
                return buffer.getLong();
            case 6:
                // Rounds the position up to a multiple of 8, matching the padding writeValue
                // added: position 5 becomes (5 + 7) / 8 * 8 = 8, and position 8 stays 8. The
                // position counts from the buffer's start, so it matches the stream offset only
                // when the message begins at index 0.
                buffer.position((buffer.position() + 7) / 8 * 8);
                return buffer.getDouble();
            case 7:
                return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case 8:
                return readBytes(buffer);
            case 12:
                {
                    int size = readSize(buffer);
                    ArrayList<Object> list = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        list.add(readValue(buffer));
                    }
                    return list;
                }
            case 13:
                {
                    int size = readSize(buffer);
                    // The decoded map is a HashMap, so the sender's entry order is not kept.
                    HashMap<Object, Object> map = new HashMap<>();
                    for (int i = 0; i < size; i++) {
                        // Java evaluates arguments left to right, so the key is read before its
                        // value.
                        map.put(readValue(buffer), readValue(buffer));
                    }
                    return map;
                }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }

    /**
     * Writes the low byteCount bytes, least significant first, so 0x01020304 with a count of 4
     * gives 04 03 02 01. ByteArrayOutputStream.write keeps only the low 8 bits of each shifted
     * value.
     */
    private static void writeLittleEndian(ByteArrayOutputStream stream, long value, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            stream.write((int) (value >> (8 * i)));
        }
    }

    /** Sizes below 254 take one byte, up to 0xffff 254 and two bytes, else 255 and four. */
    private static void writeSize(ByteArrayOutputStream stream, int size) {
        if (size < 254) {
            stream.write(size);
        } else if (size <= 0xffff) {
            stream.write(254);
            // A size of 300 is written as 254, 0x2C, 0x01.
            writeLittleEndian(stream, size, 2);
        } else {
            stream.write(255);
            writeLittleEndian(stream, size, 4);
        }
    }

    private static void writeBytes(ByteArrayOutputStream stream, byte[] bytes) {
        writeSize(stream, bytes.length);
        stream.write(bytes, 0, bytes.length);
    }

    private static int readSize(ByteBuffer buffer) {
        // The mask makes the marker byte unsigned, so 254 and 255 compare as themselves rather
        // than as -2 and -1.
        int size = buffer.get() & 0xff;
        if (size < 254) {
            return size;
        }
        // getChar reads the two-byte size unsigned, so 0xFFFF gives 65535.
        return size == 254 ? buffer.getChar() : buffer.getInt();
    }

    private static byte[] readBytes(ByteBuffer buffer) {
        // The array is sized from the encoded length and then filled from the buffer.
        byte[] bytes = new byte[readSize(buffer)];
        buffer.get(bytes);
        return bytes;
    }
}
