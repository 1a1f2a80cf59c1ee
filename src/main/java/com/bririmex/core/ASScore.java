/*
 * Bridges game scores and achievements to Google Play Games Services and keeps each leaderboard's
 * best score in local settings. onCreate initializes the SDK and asks asynchronously whether the
 * player is authenticated. Only that callback sets m_isSigndIn and, through onConnected, creates
 * the achievement and leaderboard clients and replays requests queued in the parallel lists.
 * Public calls check canShowScore (the sign-in flag) and usually m_useService before reaching the
 * private *Int methods, which return early while the client they need is null. Board and
 * achievement screens requested before a client exists are remembered in flags and opened on
 * connect.
 */
package com.bririmex.core;

import android.app.AlertDialog;
import android.content.Intent;

import java.util.ArrayList;

import com.google.android.gms.common.api.ApiException;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;

public class ASScore {
    /**
     * Pending score submissions, paired by index with m_sendScoreIds. onConnected sends each pair
     * and then clears both lists, so entries must always be added to both together.
     */
    final ArrayList<Long> m_sendScores = new ArrayList<Long>();
    final ArrayList<String> m_sendScoreIds = new ArrayList<String>();
    final ArrayList<String> m_unlockAchievements = new ArrayList<String>();
    /**
     * Pending achievement increments, paired by index with m_incAchievementsVals in the same way.
     */
    final ArrayList<String> m_incAchievements = new ArrayList<String>();
    final ArrayList<Integer> m_incAchievementsVals = new ArrayList<Integer>();

    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static final int RC_LEADERBOARD_UI = 9004;
    private static final String TAG = "Score";

    private AchievementsClient m_achievementsClient;
    private LeaderboardsClient m_leaderboardsClient;

    /**
     * Mirrors the persisted AS_SCORE_USE_SERVICE setting; most public calls do nothing while it is
     * false.
     */
    boolean m_useService = false;
    boolean m_isSigndIn = false;
    /**
     * Deferred UI requests: set when a screen was asked for before its client existed, and
     * consumed by onConnected.
     */
    boolean m_showBoard = false;
    boolean m_showAchievements = false;
    String m_currentBoradId = "";
    boolean m_multiBoard = false;

    /**
     * A status code is only available when the exception is an ApiException; otherwise the message
     * shows status 0.
     */
    private void handleException(Exception e, String details) {
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

        // The resource string is formatted with the details text, the status code and the
        // exception itself, in that order.
        final String msgFinal = ASCore.core.context().getString(R.string.status_exception_error, details, status, e);
        try {

            // The dialog is posted to the UI thread and skipped while the activity is finishing.
            // If posting throws, the original exception e is reported rather than eRun.
            ASTask.runUI(() -> {
                if (!ASCore.core.context().isFinishing()) {
                    new AlertDialog.Builder(ASCore.core.context())
                            .setMessage(msgFinal)
                            .setNeutralButton(android.R.string.ok, null)
                            .show();
                }
            });
        } catch (Exception eRun) {
            ASCore.sendBug(e);
        }
    }

    private void incAchievementsInt(String id, final int val) {
        // Null or empty ids and a missing client return without effect; val goes to the client
        // unchanged.
        if (id == null) {
            return;
        }
        if (id.length() == 0) {
            return;
        }
        if (m_achievementsClient == null) {
            return;
        }


        m_achievementsClient.increment(id, val);


    }

    private void onConnected() {
        ASCore.logD(TAG, "onConnected(): connected to Google APIs");

        // Clients are created only once sign-in is confirmed. The flag is persisted so the next
        // onCreate reads m_useService as true.
        m_achievementsClient = PlayGames.getAchievementsClient(ASCore.core.context());
        m_leaderboardsClient = PlayGames.getLeaderboardsClient(ASCore.core.context());
        m_useService = true;
        ASCore.saveSetting("AS_SCORE_USE_SERVICE", 1);

        // take scores
        for (int i = 0; i < this.m_sendScores.size(); i++) {
            // Queued scores are replayed in insertion order, then both lists are cleared together
            // so their indices stay aligned.
            setScoreInt(m_sendScoreIds.get(i), this.m_sendScores.get(i));
        }

        m_sendScoreIds.clear();
        m_sendScores.clear();

        // take achievements inc
        for (int i = 0; i < this.m_incAchievements.size(); i++) {
            incAchievementsInt(this.m_incAchievements.get(i), this.m_incAchievementsVals.get(i));
        }

        m_incAchievements.clear();
        m_incAchievementsVals.clear();

        // take achievements unlock
        for (int i = 0; i < this.m_unlockAchievements.size(); i++) {
            unlockAchievementInt(m_unlockAchievements.get(i));
        }

        m_unlockAchievements.clear();

        // show leaderboards
        if (this.m_showBoard && this.m_currentBoradId.length() > 0) {
            showBoardInt(m_currentBoradId);
        }

        // show achievements
        if (this.m_showAchievements) {
            showAchievementsInt();
        }
    }

    /**
     * Show achievements UI
     */
    private void showAchievementsInt() {
        // The flag is cleared before the checks, so a request that cannot be served now is not
        // replayed on a later connect.
        m_showAchievements = false;
        if (!canShowScore()) {
            return;
        }
        if (m_achievementsClient == null) {
            return;
        }

        m_showAchievements = false;
        // The intent is fetched asynchronously. On success the achievements screen starts; on
        // failure handleException shows the status.
        m_achievementsClient.getAchievementsIntent()
                .addOnSuccessListener(intent -> ASCore.core.context().startActivityForResult(intent, RC_ACHIEVEMENT_UI))
                .addOnFailureListener(e -> handleException(e, ASCore.core.context().getString(R.string.achievements_exception)));

    }

    private void unlockAchievementInt(String id) {
        if (id == null) {
            return;
        }
        if (id.length() == 0) {
            return;
        }
        if (m_achievementsClient == null) {
            return;
        }

        m_achievementsClient.unlock(id);
    }

    public boolean canShowScore() {
        // Equal to the sign-in flag, which only the authentication callback in onCreate sets to
        // true.
        return this.isSignedIn();
    }

    public void earnedAchievementPoints(int points, String id) {
        if (canShowScore() == false) {
            return;
        }
        if (m_useService == false) {
            return;
        }
        if (id == null) {
            return;
        }
        if (id.length() == 0) {
            return;
        }
        if (this.m_achievementsClient == null) {
            return;
        }

        // Only the growth since the last reported total is sent. With 30 stored and points 45, the
        // achievement is incremented by 15 and 45 is saved. With points 20, diff is negative and
        // nothing changes.
        String setting = "AchievementPoints_" + id; // save only the last value
        int curOffline = ASCore.core.loadSetting(setting, 0);
        int diff = points - curOffline;
        if (diff > 0) {
            this.m_achievementsClient.increment(id, diff);
            ASCore.saveSetting(setting, points);
            ASCore.logD(TAG, "increment Achievement by " + diff + " store new point count:" + points);
        }


    }

    public void incAchievements(String id, int val) {
        if (canShowScore() == false) {
            return;
        }
        if (m_useService == false) {
            return;
        }
        incAchievementsInt(id, val);
    }

    public void onCreate() {
        // only on google play
        if (ASCore.core.system() != ASCore.ANDROID) {
            m_useService = false;
            return;
        }

        m_useService = ASCore.core.loadSetting("AS_SCORE_USE_SERVICE", 0) == 1;
        if (m_useService)
            ASCore.logD(TAG, "use service yes");
        else {
            ASCore.logD(TAG, "use service no");
        }

        // The SDK must be initialized before any PlayGames client is requested.
        PlayGamesSdk.initialize(ASCore.core.context());

        // Create the client used to sign in.//
        GamesSignInClient  signInClient  = PlayGames.getGamesSignInClient(ASCore.core.context());

        // check if we are already signed in
        m_isSigndIn = false;
        // isAuthenticated completes asynchronously, so until this listener runs, every call gated
        // by canShowScore returns early. On failure the persisted flag is reset to 0.
        signInClient.isAuthenticated().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult().isAuthenticated()) {
            // Continue with Play Games Services
                m_useService = true;
                m_isSigndIn = true;
                onConnected();
            } else {
                m_useService =  false;
                ASCore.saveSetting("AS_SCORE_USE_SERVICE", 0);
            }
        });
    }

    public long score(String id) {
        // Ids never saved read as 0.
        return (long)ASCore.core.loadSetting("AS_SCORE_BEST_" + id, 0);
    }

    public boolean setScore(String id, long score) {
        boolean isNewBest = false;
        // The local best changes only on a strictly higher score, and the return value reports
        // just that. While signed in with the service on, every call is submitted online: with 100
        // stored, 80 returns false and is still sent.
        int old = (int) score(id);
        if (score > old) {
            isNewBest = true;
            ASCore.saveSetting("AS_SCORE_BEST_" + id, (int) score);
        }

        if (canShowScore() == false) {
            return isNewBest;
        }
        if (m_useService == false) {
            return isNewBest;
        }
        // send score online
        setScoreInt(id, score);

        return isNewBest;
    }

    void setScoreInt(String id, long val) {
        if (this.m_leaderboardsClient == null) {
            return;
        }
        m_leaderboardsClient.submitScore(id, val);
        ASCore.logD(TAG, "send score " + val);
    }

    public void showAchievements() {
        if (canShowScore() == false) {
            return;
        }
        // canShowScore already requires sign-in, so the deferred branch is reached only while the
        // achievements client is still null.
        if (this.isSignedIn() && this.m_achievementsClient != null)
            showAchievementsInt();
        else
            this.m_showAchievements = true;
    }

    void showBoardInt(String id) {
        if (this.m_leaderboardsClient == null) {
            return;
        }
        // Cleared only after the client check, so a request made without a client stays pending
        // for onConnected.
        m_showBoard = false;
        // m_multiBoard chooses the list of all leaderboards over the single board named by id.
        if (m_multiBoard)
            m_leaderboardsClient.getAllLeaderboardsIntent()
                    .addOnSuccessListener(intent -> ASCore.core.context().startActivityForResult(intent, RC_ACHIEVEMENT_UI))
                    .addOnFailureListener(e -> handleException(e, ASCore.core.context().getString(R.string.leaderboards_exception)));
        else
            m_leaderboardsClient.getLeaderboardIntent(id)
                    .addOnSuccessListener(intent -> ASCore.core.context().startActivityForResult(intent, RC_ACHIEVEMENT_UI))
                    .addOnFailureListener(e -> handleException(e, ASCore.core.context().getString(R.string.leaderboards_exception)));
        ASCore.logD(TAG, "show board");
    }

    public void showScore(String id, boolean multiBoard) {
        if (canShowScore() == false) {
            return;
        }

        // Stored first so onConnected can reopen the same board later.
        this.m_currentBoradId = id;
        this.m_multiBoard = multiBoard;

        if (this.isSignedIn() && this.m_leaderboardsClient != null)
            showBoardInt(id);
        else {
            // show later
            this.m_showBoard = true;
            // last score of not online
            long lastVal = score(id);
            // When deferring with the service off, the local best is queued once if it exceeds the
            // value recorded under AS_SCORE_BEST_ONLINE_. Recording it now stops repeat calls from
            // queuing it again: best 120 over a recorded 100 queues 120 and stores 120.
            int curOffline = ASCore.core.loadSetting("AS_SCORE_BEST_ONLINE_" + id, 0);
            if (curOffline < lastVal && lastVal > 0 && m_useService == false) {
                ASCore.saveSetting("AS_SCORE_BEST_ONLINE_" + id, (int)lastVal);
                ASCore.log(TAG, "send new init score");
                this.m_sendScores.add(lastVal);
                this.m_sendScoreIds.add(id);
            }

        }
    }

    public void unlockAchievement(String id) {
        if (canShowScore() == false) {
            return;
        }
        if (m_useService == false) {
            return;
        }
        unlockAchievementInt(id);
    }

    /////////////////////////////////////////////////////////////
    // google

    private boolean isSignedIn() {
        return m_isSigndIn;
    }
}
