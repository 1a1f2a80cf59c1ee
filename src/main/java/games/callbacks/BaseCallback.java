package games.callbacks;

import results.ResultCallbacks;

/**
 * Base of the callbacks that finish a call: on completion a subclass hands its result to the
 * ResultCallbacks it was given.
 */
abstract class BaseCallback {
    private final ResultCallbacks callback;

    BaseCallback(ResultCallbacks callback) {
        this.callback = callback;
    }

    public abstract void onCompleted();

    final void deliverResult(Object result) {
        this.callback.onSuccess(result);
    }
}
