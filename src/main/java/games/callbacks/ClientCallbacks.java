package games.callbacks;

/**
 * The callbacks of a games client, kept by CallbackHolder.
 */
public interface ClientCallbacks {
}
