/*
 * Checks the app's rating prompt and outgoing links under Robolectric. With the Play store, the
 * in-app review launches once the saved last-review day lies the saved wait behind today, and the
 * wait then grows. With the AMAZON store set by reflection, counted polls open ASRateDialog. Its
 * star rating picks between feedback and the store page, and its buttons rewrite the poll counter.
 * Share text and links are read back as the data of the activity the code starts. They are checked
 * first with the default store and then with only a browser able to take links.
 */
package com.bririmex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.play.core.review.ReviewManager;

public class ASSocialMediaTest extends AppTestBase {

	/**
	 * Encodes the day daysAgo days back as two-digit year times 10000, plus one-based month times
	 * 100, plus day of month. Calendar months start at 0, hence the +1. The tests compare it with
	 * ASCore.core.dayID(), so both must yield the same form.
	 */
	static int dayId(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return (c.get(Calendar.YEAR) - 2000) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Reads back the integer settings that the code under test saves.
	 */
	static int setting(String name) {
		return ASCore.loadSetting(name, 0, false);
	}

	/** The store the app was built for is read from an asset the tests do not ship: set it here. */
	static void setStore(int system) throws Exception {
		// SYSTEM is written on the live ASCore.core, so the choice holds only for the core built
		// for the current test.
		java.lang.reflect.Field f = ASCore.class.getDeclaredField("SYSTEM");
		f.setAccessible(true);
		f.setInt(ASCore.core, system);
	}

	String nextStarted() {
		// Posted work runs first so the launch is recorded. Each call consumes one recorded start,
		// so calls must follow the order of the launches.
		idle();
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	ASRateDialog showRateDialog() {
		// The dialog is shown through posted work, so the latest recorded dialog is the new one
		// only after idle.
		ASRateDialog.showRateDialog();
		idle();
		return (ASRateDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Opening the app stamps today as the last review day. Each round sets the last day one day
	 * short of the current wait, where polling stays false. It then sets it exactly the wait ago,
	 * where one poll is true, the next false, one review launches, today is stored again and the
	 * wait advances: 1, 5, 25, 125, 180, then 180 again.
	 */
	@Test
	public void playReviewLaunchesOnceTheWaitHasPassedAndBacksOff() {
		idle();
		assertEquals(ASCore.core.dayID(), setting("play_rate_last_day"));
		int wait = 1;
		for (int next : new int[] { 5, 25, 125, 180, 180 }) {
			ASCore.saveSetting("play_rate_last_day", dayId(wait - 1));
			// initSocialMedia is rerun after each saved day so the new value is read, and idle
			// lets its posted work finish before polling.
			ASCore.core.initSocialMedia();
			idle();
			assertFalse(ASCore.pollRate());
			ASCore.saveSetting("play_rate_last_day", dayId(wait));
			ASCore.core.initSocialMedia();
			idle();
			// The count is taken before the true poll so the check below sees exactly one new
			// launch.
			int launches = ReviewManager.launches();
			assertTrue(ASCore.pollRate());
			idle();
			assertFalse(ASCore.pollRate());
			assertEquals(launches + 1, ReviewManager.launches());
			assertEquals(ASCore.core.dayID(), setting("play_rate_last_day"));
			// The assignment carries the new wait into the next round's day offsets.
			assertEquals(next, wait = setting("play_rate_days_wait"));
		}
	}

	@Test
	public void otherStoresCountPollsAndTheStarsChooseWhatFollows() throws Exception {
		setStore(ASCore.AMAZON);
		// Nine polls return false and the tenth returns true and shows the dialog. After one more
		// false poll the counter reads 1.
		for (int i = 6; i < 15; i++)
			assertFalse(ASCore.pollRate());
		assertTrue(ASCore.pollRate());
		idle();
		ASRateDialog dialog = (ASRateDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(ASCore.pollRate());
		assertEquals(1, setting("social_media_start_counts"));

		assertEquals("No, thanks", dialog.m_cancel.getText().toString());
		dialog.m_bar.setRating(3);
		// At 3 stars the button text depends on whether today's dayID is even, so the expected
		// text is computed the same way.
		assertEquals(ASCore.core.dayID() % 2 == 0 ? "Send feedback" : "Rate now", dialog.m_ok.getText().toString());
		dialog.m_bar.setRating(1);
		assertEquals("Send feedback", dialog.m_ok.getText().toString());
		dialog.m_ok.performClick();
		assertFalse(dialog.isShowing());
		String feedback = nextStarted();
		assertTrue(feedback, feedback.startsWith("https://feedback.example/index.php?page=feedback&app="));
		assertTrue(feedback, feedback.endsWith("&platform=Amazon"));
		// After feedback is sent the counter holds -10000, and the next poll returns false.
		assertEquals(-10000, setting("social_media_start_counts"));
		assertFalse(ASCore.pollRate());

		// With the counter at 3, a cancel after a 2-star rating leaves it at 3. A cancel on a
		// fresh dialog with no rating touched sets -10000.
		ASCore.saveSetting("social_media_start_counts", 3);
		dialog = showRateDialog();
		dialog.m_bar.setRating(2);
		dialog.m_cancel.performClick();
		assertEquals(3, setting("social_media_start_counts"));
		showRateDialog().m_cancel.performClick();
		assertEquals(-10000, setting("social_media_start_counts"));

		dialog = showRateDialog();
		dialog.m_bar.setRating(5);
		assertEquals("Rate now", dialog.m_ok.getText().toString());
		dialog.m_ok.performClick();
		// Five stars open the store page for this package instead of feedback.
		assertEquals("amzn://apps/android?p=com.bririmex.core", nextStarted());
	}

	/**
	 * With the default store, store links carry a URL-encoded referrer. It names the package with
	 * dots turned to underscores and ends with where the link was opened, Banner or Store.
	 */
	@Test
	public void shareAndLinksOpenThePlayStore() {
		ASCore.shareGame();
		idle();
		// shareGame starts a chooser, and the actual send intent travels as its EXTRA_INTENT
		// extra.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" from #NorthStudio : https://core.northstudio.example"));
		ASCore.openLink("https://site.example/a");
		assertEquals("https://site.example/a", nextStarted());
		ASCore.openTwitter();
		assertEquals("twitter://user?screen_name=NorthStudio", nextStarted());
		ASCore.openFacebook();
		assertEquals("https://www.facebook.com/NorthStudio", nextStarted());
		// %3D and %26 encode = and &, so utm_source and utm_medium travel inside the single
		// referrer parameter.
		String referrer = "&referrer=utm_source%3Dcom_bririmex_core%26utm_medium%3D";
		ASCore.showApp("com.other.game");
		assertEquals("market://details?id=com.other.game" + referrer + "Banner", nextStarted());
		ASCore.showMoreGames();
		assertEquals("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID" + referrer + "Banner", nextStarted());
		ASCore.core.showStore();
		assertEquals("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID" + referrer + "Store", nextStarted());
	}

	@Test
	public void withoutStoreAppsLinksFallBackToTheBrowser() throws Exception {
		setStore(ASCore.AMAZON);
		// checkActivities(true) makes startActivity fail when no activity resolves the intent.
		// Only the registered browser's http and https filter can take a link, so the code has to
		// fall back to web addresses.
		shadowOf(activity.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("browser", "browser.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		web.addDataScheme("http");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);

		ASCore.showApp("com.other.game");
		assertEquals("https://pro.nordlight.example?show=com.other.game&sys=android", nextStarted());
		ASCore.showMoreGames();
		assertEquals("https://northstudio.example/GetPage.php?page=amazon", nextStarted());
		ASCore.openTwitter();
		assertEquals("https://twitter.com/NorthStudio", nextStarted());
		ASCore.openInstagram();
		assertEquals("http://instagram.com/northstudio", nextStarted());
		// With the AMAZON store the share text ends with the package id and sys=amz.
		assertTrue(ASSocialMedia.getShareText().endsWith("?id=com.bririmex.core&sys=amz"));
	}
}
