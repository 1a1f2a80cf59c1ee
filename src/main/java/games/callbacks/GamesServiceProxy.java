/*
 * Client-side proxy that turns each games-service call into a binder transaction. A request parcel
 * from createRequest gets the arguments written in a fixed order and is sent under a per-method
 * transaction code. Methods returning an Intent use sendRequestForReply, read the Intent back and
 * recycle the reply; the others use sendRequest and read nothing. The order of writes must match
 * what the service reads for that code.
 */
package games.callbacks;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import binder.ParcelUtils;
import ipc.BinderProxy;

/**
 * Client-side proxy for the games service binder.
 */
public final class GamesServiceProxy extends BinderProxy implements IInterface {
    GamesServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.games.internal.IGamesService");
    }


    /**
     * The client goes in as a binder object that the service can later transact on, followed by
     * the token as a long.
     */
    public final void setClientCallbacks(GamesClientHolder client, long callbackToken) {
        Parcel parcel = createRequest();
        ParcelUtils.writeStrongInterface(parcel, client);
        parcel.writeLong(callbackToken);
        sendRequest(15501, parcel);
    }

    public final void setBinderAndBundle(IBinder binder, Bundle extras) {
        Parcel parcel = createRequest();
        parcel.writeStrongBinder(binder);
        ParcelUtils.writeParcelable(parcel, extras);
        sendRequest(5005, parcel);
    }

    /**
     * Arguments go in as callbacks, leaderboard id, score and tag, in that order; a null string is
     * written by Parcel.writeString as a null marker rather than failing.
     */
    public final void submitScore(GamesCallbacks callbacks, String leaderboardId, long score, String scoreTag) {
        Parcel parcel = createRequest();
        ParcelUtils.writeStrongInterface(parcel, callbacks);
        parcel.writeString(leaderboardId);
        parcel.writeLong(score);
        parcel.writeString(scoreTag);
        sendRequest(7002, parcel);
    }

    public final void connectWithBinder(GamesCallbacks callbacks, String packageName, IBinder binder, Bundle extras) {
        Parcel parcel = createRequest();
        ParcelUtils.writeStrongInterface(parcel, callbacks);
        parcel.writeString(packageName);
        parcel.writeStrongBinder(binder);
        ParcelUtils.writeParcelable(parcel, extras);
        sendRequest(5024, parcel);
    }

    public final Intent getAllLeaderboardsIntent() {
        // The request carries no arguments, and the reply is recycled once the Intent is read, so
        // it must not be touched afterward.
        Parcel parcel = sendRequestForReply(9005, createRequest());
        Intent intent = ParcelUtils.readParcelable(parcel, Intent.CREATOR);
        parcel.recycle();
        return intent;
    }

    public final Intent getAchievementsIntent() {
        Parcel parcel = sendRequestForReply(9003, createRequest());
        Intent intent = ParcelUtils.readParcelable(parcel, Intent.CREATOR);
        parcel.recycle();
        return intent;
    }

    public final Intent getPlayerSearchIntent(String query, int gravity, int controlStyle) {
        Parcel parcel = createRequest();
        parcel.writeString(query);
        parcel.writeInt(gravity);
        parcel.writeInt(controlStyle);
        Parcel response = sendRequestForReply(18001, parcel);
        Intent result = ParcelUtils.readParcelable(response, Intent.CREATOR);
        response.recycle();
        return result;
    }

    public final void setPopupTimeout(long timeoutMillis) {
        Parcel parcel = createRequest();
        parcel.writeLong(timeoutMillis);
        sendRequest(5001, parcel);
    }

    /**
     * Same layout as connectWithBinder with an int inserted after the package name, sent under a
     * different code.
     */
    public final void connectOtherClient(GamesCallbacks callbacks, String packageName, int extra, IBinder binder, Bundle extras) {
        Parcel parcel = createRequest();
        ParcelUtils.writeStrongInterface(parcel, callbacks);
        parcel.writeString(packageName);
        parcel.writeInt(extra);
        parcel.writeStrongBinder(binder);
        ParcelUtils.writeParcelable(parcel, extras);
        sendRequest(5025, parcel);
    }

    /**
     * Sends a request with no arguments and reads nothing back.
     */
    public final void disconnect() {
        Parcel parcel = createRequest();
        sendRequest(5006, parcel);
    }

    public final void signOut(GamesCallbacks callbacks) {
        Parcel parcel = createRequest();
        ParcelUtils.writeStrongInterface(parcel, callbacks);
        sendRequest(5002, parcel);
    }
}
