package com.google.android.gms.games;

import android.app.Activity;

/**
 * Stand-in for the Play Games client factory. It serves one local player, signed in, whose
 * achievements and leaderboards live in this process: every call returns the same clients, so what
 * was sent stays readable through them.
 */
public final class PlayGames {
    private static final GamesSignInClient s_signInClient = new GamesSignInClient();
    private static final AchievementsClient s_achievementsClient = new AchievementsClient();
    private static final LeaderboardsClient s_leaderboardsClient = new LeaderboardsClient();

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return s_signInClient;
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return s_achievementsClient;
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return s_leaderboardsClient;
    }
}
