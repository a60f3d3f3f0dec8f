/*
 * ChannelImpl wraps a handler in a MergedHandler when registering it with the messenger.
 */
package unnamed;

/** Handles the method calls of a method channel; call.primary is the method, call.secondary its arguments. */
public interface CallHandler {
    void onMethodCall(MergedHandler call, MethodResult result);
}
