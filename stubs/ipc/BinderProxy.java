package ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stands in for the SDK's binder proxy base: builds requests headed by the interface token and
 * sends them to the remote binder, one-way or waiting for a reply.
 */
public abstract class BinderProxy {
    private final IBinder remote;
    private final String descriptor;

    protected BinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    public IBinder asBinder() {
        return remote;
    }

    protected final Parcel createRequest() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(descriptor);
        return request;
    }

    /**
     * Sends the request one-way, without a reply, and recycles it.
     */
    protected final void sendRequest(int code, Parcel request) {
        try {
            remote.transact(code, request, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            throw e.rethrowAsRuntimeException();
        } finally {
            request.recycle();
        }
    }

    /**
     * Sends the request, recycles it and returns the reply once its exception header is read (an
     * exception written there is thrown); the caller recycles the reply.
     */
    protected final Parcel sendRequestForReply(int code, Parcel request) {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, request, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            throw e.rethrowAsRuntimeException();
        } finally {
            request.recycle();
        }
    }
}
