package ipc;

/**
 * Stands in for the SDK's base of the holders that keep a client's callbacks.
 */
public abstract class CallbackBase {
}
