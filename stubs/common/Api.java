package common;

/**
 * Stands in for the SDK's Api type; only its listener for a finished call is used.
 */
public final class Api {
    public interface ResultListener {
        void onDone();
    }
}
