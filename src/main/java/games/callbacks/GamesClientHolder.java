package games.callbacks;

import android.os.IInterface;

import ipc.GamesParcelable;

/**
 * Binder interface that hands out the client parcelable.
 */
public interface GamesClientHolder extends IInterface {
    /**
     * Served to the remote caller through transaction 1001 of the stub.
     */
    GamesParcelable getClient();
}
