package common;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the Play services exception that carries a failed call's status; the status code
 * comes from the real ApiException it extends.
 */
public class BaseCallback extends ApiException {
    public BaseCallback(Status status) {
        super(status);
    }
}
