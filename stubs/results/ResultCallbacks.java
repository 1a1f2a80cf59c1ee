package results;

import com.google.android.gms.common.api.Status;

/**
 * Stands in for the SDK's result callbacks: told the result of a call, or the status it failed with.
 */
public interface ResultCallbacks {
    void onSuccess(Object result);

    void onFailure(Status status);
}
