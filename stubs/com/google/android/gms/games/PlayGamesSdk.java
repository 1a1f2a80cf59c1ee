package com.google.android.gms.games;

import android.content.Context;

/**
 * Stand-in for the Play Games SDK entry point. There is no service to bind to: the local player of
 * {@link PlayGames} is always there, so initialising has nothing to set up.
 */
public final class PlayGamesSdk {
    public static void initialize(Context context) {
    }
}
