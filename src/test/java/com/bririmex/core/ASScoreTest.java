/*
 * Checks the Play Games side of ASCore once sign-in allows scores to be shown. It covers
 * submitting scores and achievement steps to the clients obtained from PlayGames, opening
 * leaderboards and achievements as activities for result, and the dialog shown when a leaderboard
 * cannot open.
 */
package com.bririmex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.PlayGames;

public class ASScoreTest extends AppTestBase {

	void signIn() {
		waitFor("the sign-in", ASCore::canShowScore);
	}

	IntentForResult nextStarted() {
		idle();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	@Test
	public void scoresAndAchievementsReachTheSignedInPlayer() {
		signIn();
		AchievementsClient achievements = PlayGames.getAchievementsClient(activity);
		// Clearing points first means the final check sees only the steps sent in this test.
		achievements.steps.remove("points");
		// setScore returns true only for a new best. The lower 200 is refused, and 300 stays both
		// locally and on the leaderboard.
		assertTrue(ASCore.setScore("best", 300));
		assertFalse(ASCore.setScore("best", 200));
		assertEquals(300, ASCore.core.m_score.score("best"));
		assertEquals(300L, (long) PlayGames.getLeaderboardsClient(activity).scores.get("best"));

		ASCore.unlockAchievement("first");
		assertTrue(achievements.unlocked.contains("first"));
		ASCore.earnedAchievementPoints(30, "points");
		ASCore.earnedAchievementPoints(45, "points");
		ASCore.earnedAchievementPoints(45, "points");
		ASCore.earnedAchievementPoints(20, "points");
		// After 30, 45, 45 and 20, the step count is 45, the largest value sent.
		assertEquals(45, (int) achievements.steps.get("points"));
	}

	@Test
	public void boardsAndAchievementsOpenAndFailuresShowADialog() {
		signIn();
		ASCore.showScore("best", false);
		IntentForResult one = nextStarted();
		// A single board opens with its id as the leaderboard_id extra. Passing true opens all
		// boards instead.
		assertEquals("games.SHOW_LEADERBOARD", one.intent.getAction());
		assertEquals("best", one.intent.getStringExtra("leaderboard_id"));
		ASCore.showScore("best", true);
		assertEquals("games.SHOW_ALL_LEADERBOARDS", nextStarted().intent.getAction());
		ASCore.showAchievements();
		assertEquals("games.SHOW_ACHIEVEMENTS", nextStarted().intent.getAction());

		// An empty board id fails, and the dialog shows the status and the exception text.
		ASCore.showScore("", false);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Leaderboards are not available. (status 10): com.google.android.gms.common.api.ApiException: 10: ",
				shadowOf(dialog).getMessage().toString());
	}
}
