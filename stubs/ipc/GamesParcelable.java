package ipc;

import android.os.Parcelable;

/**
 * Stands in for the games SDK's parcelable base type, the client that transaction 1001 hands out.
 */
public interface GamesParcelable extends Parcelable {
}
