/*
 * Result callback that, on completion, delivers the ClientOption built from code 0 through its
 * base class.
 */
package games.callbacks;

import client.ClientOption;
import results.ResultCallbacks;

final class LoadingCallback extends BaseCallback {
    LoadingCallback(ResultCallbacks callback) {
        super(callback);
    }

    @Override
    public final void onCompleted() {
        deliverResult(ClientOption.fromCode(0));
    }
}
