/*
 * Adapts ResultCallbacks to an Api.ResultListener: success and failure both call onDone, so the
 * listener learns of completion but not the outcome.
 */
package games.callbacks;

import com.google.android.gms.common.api.Status;

import common.Api;
import results.ResultCallbacks;

final class StatusCallback implements ResultCallbacks {
    final Api.ResultListener resultListener;

    StatusCallback(Api.ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public final void onSuccess(Object result) {
        Status status = (Status) result;
        this.resultListener.onDone();
    }

    @Override
    public final void onFailure(Status status) {
        this.resultListener.onDone();
    }
}
