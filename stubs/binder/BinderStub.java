package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stands in for the SDK's binder stub base: a Binder for one interface descriptor that checks the
 * interface token of each call and hands the transaction to {@link #dispatchTransaction}; codes it
 * does not handle go to Binder's own handling. It is its own {@code asBinder()}.
 */
public abstract class BinderStub extends Binder implements IInterface {
    private final String descriptor;

    /**
     * A binder with no interface descriptor: there is no token to check.
     */
    protected BinderStub() {
        this(null);
    }

    protected BinderStub(String descriptor) {
        this.descriptor = descriptor;
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Handles one call whose token has been checked; returns false for a code it does not know.
     */
    protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags);

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
            if (descriptor != null) {
                data.enforceInterface(descriptor);
            }
            if (dispatchTransaction(code, data, reply, flags)) {
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }
}
