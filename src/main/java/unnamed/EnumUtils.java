/*
 * Small static helpers for enums numbered from 1, for joining strings and for Brightness names.
 */
package unnamed;

public final class EnumUtils {
    /** The values of an enum of n entries, 1 to n. */
    public static int[] values(int count) {
        // Example: count 3 gives [1, 2, 3], and ordinal maps 1 back to 0.
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static int ordinal(int value) {
        return value - 1;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** Brightness.light is 1 and Brightness.dark 2; another name is a NoSuchFieldException. */
    public static int brightnessOf(String name) {
        if (name.equals("Brightness.light")) {
            return 1;
        }
        if (name.equals("Brightness.dark")) {
            return 2;
        }
        // sneakyThrow throws the checked NoSuchFieldException without this method declaring it, so
        // callers such as DispatchHandler can still catch it; its int return is never reached.
        return EnumUtils.<RuntimeException>sneakyThrow(new NoSuchFieldException("No such Brightness: " + name));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> int sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
