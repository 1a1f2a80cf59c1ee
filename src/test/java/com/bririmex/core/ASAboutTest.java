/*
 * Robolectric tests of the about text and dialog, the privacy link, the build toast of a monkey
 * run, and screenshot sharing.
 */
package com.bririmex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ASAboutTest extends AppTestBase {

	@Override
	Intent intent() {
		return super.intent().putExtra("monkey", "true");
	}

	String buildDate(String format) {
		// Reads the APK's modification time just as DateUtils.getBuildDate does, so the expected
		// date matches the app's.
		long apk = new File(activity.getApplicationInfo().sourceDir).lastModified();
		return new SimpleDateFormat(format, Locale.US).format(apk);
	}

	@Test
	public void aboutShowsTheAppsData() {
		String about = ASCore.core.appName() + "\nVersion: 1.0\nCode: 1";
		// The short form has no build date; the dialog below uses the long one.
		assertEquals(about, ASCore.aboutText());
		ASCore.showAbout();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ASCore.core.appName(), shadowOf(dialog).getTitle());
		// The dialog adds the build line to the short text.
		assertEquals(about + "\nBuild: " + buildDate("yyyy-MM-dd HH:mm"), shadowOf(dialog).getMessage());

		ASCore.openPrivacyPolicy();
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(ASAbout.PRIVACY_POLICY_URL, link.getDataString());
	}

	@Test
	public void monkeyRunsShowTheBuildInfo() {
		// A monkey run shows its build info as a toast, with the date in an underscore format.
		assertTrue(ShadowToast.showedToast("Version: 1.0\nCode: 1\nTag: fa7fa00d\nBuild: "
				+ buildDate("yyyy_MM_dd_HH_mm_ss")));
	}

	@Test
	public void screenshotIsSharedThroughTheFileProvider() {
		File png = new File(activity.getCacheDir(), "images/screen2share.png");
		// Without sharing, the PNG is written to the cache but no activity is started.
		ASCore.shareScreenshot(false, false);
		assertTrue(png.length() > 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		png.delete();

		// With sharing, a chooser wraps a SEND intent whose stream is the file provider's content
		// URI for that PNG.
		ASCore.shareScreenshot(true, false);
		assertTrue(png.length() > 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		assertEquals(Uri.parse("content://com.bririmex.core.provider/images/screen2share.png"),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
