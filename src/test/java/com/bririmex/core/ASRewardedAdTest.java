/*
 * Checks the rewarded-ad flow that ASCore offers the engine: create an ad for a unit id, load it,
 * offer it in a dialog and show it. Each step is reported through setRewardedAdLoadedState and
 * rewardedAdCallback calls. offer loads the ad, waits until it is reported loaded, and opens its
 * dialog. The tests compare the exact call order for accepting, declining, cancelling and a show
 * that fails.
 */
package com.bririmex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ASRewardedAdTest extends AppTestBase {

	List<String> adCalls(int mark) {
		// Matching "ewardedAd" catches both setRewardedAdLoadedState and rewardedAdCallback.
		return callsSince(mark).stream().filter(c -> c.contains("ewardedAd")).toList();
	}

	/** Loads the ad and opens its dialog; returns the dialog. */
	AlertDialog offer(int id, int mark) {
		ASCore.rewardedAdLoad(id);
		waitForCall(mark, "setRewardedAdLoadedState(" + id + ", true)");
		assertTrue(ASCore.rewardedAdIsLoaded(id));
		ASCore.rewardedAdShowDlg(id, "Watch an ad for a bonus?");
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void rewardedAdIsOfferedInItsDialogAndEarnedOrCanceled() {
		waitFor("the ads to start", ASAdManager::isInit);
		int id = ASCore.rewardedAdCreate("test-rewarded-unit");
		int mark = mark();
		AlertDialog dialog = offer(id, mark);
		assertEquals("Watch an ad for a bonus?", shadowOf(dialog).getMessage());
		// The dialog shows the given message with the bonus icon.
		assertEquals(R.drawable.bonus_icon, shadowOf(dialog).getIconId());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForCall(mark, "setRewardedAdLoadedState(" + id + ", false)");
		// Accepting yields callback 3, then callback 4 naming reward with amount 1, then callback
		// 2. After that the ad is reported unloaded.
		assertEquals(List.of("setRewardedAdLoadedState(" + id + ", true)", "rewardedAdCallback(" + id + ", 3, , 0)",
				"rewardedAdCallback(" + id + ", 4, reward, 1)", "rewardedAdCallback(" + id + ", 2, , 0)",
				"setRewardedAdLoadedState(" + id + ", false)"), adCalls(mark));

		// the used ad is gone; a new one is loaded and the offer declined
		mark = mark();
		// Declining gives callback 1 and keeps the ad loaded.
		offer(id, mark).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForCall(mark, "rewardedAdCallback(" + id + ", 1, , 0)");
		assertEquals(List.of("setRewardedAdLoadedState(" + id + ", true)", "rewardedAdCallback(" + id + ", 3, , 0)",
				"rewardedAdCallback(" + id + ", 1, , 0)"), adCalls(mark));
		assertTrue(ASCore.rewardedAdIsLoaded(id));

		// the dialog is dismissed with back: declined too
		mark = mark();
		ASCore.rewardedAdShowDlg(id, "Watch an ad for a bonus?");
		idle();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		waitForCall(mark, "rewardedAdCallback(" + id + ", 1, , 0)");
	}

	@Test
	public void anAdThatFailsToShowIsDroppedAndTheEngineToldSoANewOneLoads() {
		waitFor("the ads to start", ASAdManager::isInit);
		int id = ASCore.rewardedAdCreate("test-rewarded-unit");
		int mark = mark();
		ASCore.rewardedAdLoad(id);
		waitForCall(mark, "setRewardedAdLoadedState(" + id + ", true)");
		// Once the activity is finishing, the show fails. The engine gets callback 1 and the
		// unloaded state, and the ad no longer counts as loaded.
		activity.finish();
		ASCore.rewardedAdShowAd(id);
		waitForCall(mark, "setRewardedAdLoadedState(" + id + ", false)");
		assertEquals(List.of("setRewardedAdLoadedState(" + id + ", true)", "rewardedAdCallback(" + id + ", 1, , 0)",
				"setRewardedAdLoadedState(" + id + ", false)"), adCalls(mark));
		assertFalse(ASCore.rewardedAdIsLoaded(id));

		mark = mark();
		// The same id can load a new ad afterwards.
		ASCore.rewardedAdLoad(id);
		waitForCall(mark, "setRewardedAdLoadedState(" + id + ", true)");
	}
}
