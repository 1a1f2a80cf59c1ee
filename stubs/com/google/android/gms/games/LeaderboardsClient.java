package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;


/**
 * Stand-in for the Play Games leaderboards client of the local player: keeps the player's best
 * submitted score on each board, and returns intents for one board (action games.SHOW_LEADERBOARD,
 * extra leaderboard_id) or for all boards (action games.SHOW_ALL_LEADERBOARDS). A board needs an
 * id: asking for the board of an empty id fails with DEVELOPER_ERROR.
 */
public final class LeaderboardsClient {
    /** Best score submitted so far, by leaderboard id. */
    public final Map<String, Long> scores = new ConcurrentHashMap<>();

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        scores.merge(leaderboardId, score, Math::max);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (leaderboardId.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR)));
        }
        return Tasks.forResult(new Intent("games.SHOW_LEADERBOARD").putExtra("leaderboard_id", leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("games.SHOW_ALL_LEADERBOARDS"));
    }
}
