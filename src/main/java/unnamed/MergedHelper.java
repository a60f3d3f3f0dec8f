/*
 * Groups two throwing helpers with a reflective lookup, by class name, of a constructor of an
 * optional ExtractorBase subclass.
 */
package unnamed;

import java.lang.reflect.Constructor;

/**
 * Failure helpers, and as an instance the loader of an optional extension class: the class named
 * className, a subclass of ExtractorBase, and its constructor taking parameterTypes.
 */
public final class MergedHelper {
    public final String className;
    public final Class<?>[] parameterTypes;

    public MergedHelper(String className, Class<?>... parameterTypes) {
        this.className = className;
        this.parameterTypes = parameterTypes;
    }

    /** ClassNotFoundException when the extension is not in the app. */
    public Constructor loadConstructor() throws ClassNotFoundException, NoSuchMethodException {
        // Throws ClassCastException if the class exists but does not extend ExtractorBase, and
        // NoSuchMethodException if it has no public constructor taking exactly parameterTypes.
        return Class.forName(className).asSubclass(ExtractorBase.class).getConstructor(parameterTypes);
    }

    /** An argument of a type that cannot be read. */
    public static void fail() {
        // Never returns; callers use it to abort on an argument they cannot handle.
        throw new ClassCastException();
    }

    public static void failWith(String message) {
        throw new IllegalArgumentException(message);
    }
}
