/*
 * Static helpers: checkState throws an IllegalStateException with no message on false, and launch
 * posts a task to a scope.
 */
package unnamed;

public final class CommonUtils {
    public static void checkState(boolean state) {
        if (!state) {
            throw new IllegalStateException();
        }
    }

    /** Starts the task on the scope's thread; it runs after the caller returns. */
    public static void launch(TaskScope scope, Runnable task) {
        scope.post(task);
    }
}
