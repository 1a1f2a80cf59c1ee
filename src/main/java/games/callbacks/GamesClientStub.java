/*
 * Binder stub under the IGamesClient descriptor that serves one transaction: code 1001 replies
 * with the subclass's getClient parcelable, and any other code is reported as unhandled.
 */
package games.callbacks;

import android.os.Parcel;
import android.os.Parcelable;

import binder.BinderStub;

/**
 * Abstract base class for games client stubs.
 */
public abstract class GamesClientStub extends BinderStub implements GamesClientHolder {
    public GamesClientStub() {
        super("com.google.android.gms.games.internal.IGamesClient");
    }

    @Override
    protected final boolean dispatchTransaction(int transactionCode, Parcel data, Parcel reply, int flags) {
        if (transactionCode != 1001) {
            return false;
        }
        Parcelable parcelable = getClient();
        reply.writeNoException();
        // Non-null marker followed by the parcelable itself
        reply.writeInt(1);
        // The flags value 1 equals Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the write as
        // part of a reply.
        parcelable.writeToParcel(reply, 1);
        return true;
    }
}
