/*
 * Checks the static ASCore helpers the engine calls. These cover typed settings kept in named
 * shared preferences, file and image loading that looks in the bundled assets before the private
 * data dir, and power-of-two textures built from images and text. They also cover device and date
 * facts, vibration, dialogs and toasts. Most checks use the static forms and some go through the
 * ASCore.core instance. The checks rely on an asset note.txt holding hello asset and a 6 by 10 red
 * pic.png.
 */
package com.bririmex.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ASCoreTest extends AppTestBase {

	@Test
	public void settingsAreSavedAndLoadedByType() {
		ASCore core = ASCore.core;
		ASCore.saveSetting("name", "Ann");
		ASCore.saveSetting("level", 7);
		core.saveSetting("speed", 2.5);
		assertEquals("Ann", core.loadSetting("name", "x"));
		assertEquals(7, core.loadSetting("level", 0));
		assertEquals(2.5, core.loadSetting("speed", 0.0), 0);
		// a key stored as float read with the int loader comes back truncated
		core.saveSetting("ratio", 3.7);
		assertEquals(3, core.loadSetting("ratio", 0));

		// a default is stored only with saveOnNotFound
		assertEquals("a", core.loadSetting("s1", "a"));
		// s1 was never stored, so a second read with another default returns that default.
		assertEquals("b", core.loadSetting("s1", "b"));
		assertEquals("a", ASCore.loadSetting("s2", "a", true));
		assertEquals(4, ASCore.loadSetting("i", 4, true));
		assertEquals(1.5, core.loadSetting("d", 1.5, true), 0);
		// The saveOnNotFound reads above stored their defaults, so these reads ignore the new
		// defaults.
		assertEquals("a", core.loadSetting("s2", "b"));
		assertEquals(4, core.loadSetting("i", 9));
		assertEquals(1.5, core.loadSetting("d", 9.0), 0);

		// Changing the setting name moves later reads and writes to the preferences file of that
		// name. The earlier value stays in the Core file, as the two direct reads below show.
		ASCore.setSettingName("Other");
		assertEquals("x", core.loadSetting("name", "x"));
		ASCore.saveSetting("name", "Bob");
		assertEquals("Bob", activity.getSharedPreferences("Other", 0).getString("name", ""));
		assertEquals("Ann", activity.getSharedPreferences("Core", 0).getString("name", ""));
	}

	@Test
	public void filesComeFromTheAssetsThenTheDataDir() throws Exception {
		File data = activity.getDir("data", Context.MODE_PRIVATE);
		Files.write(new File(data, "save.dat").toPath(), "level 3".getBytes());
		Files.write(new File(data, "note.txt").toPath(), "other".getBytes());

		// note.txt exists both as an asset and in the data dir, and the asset text wins for both
		// readers. readFile("note"), without the extension, returns it too.
		assertTrue(ASCore.fileExists("note.txt"));
		assertEquals("hello asset", ASCore.readFile("note"));
		assertArrayEquals("hello asset".getBytes(), ASCore.readBinFile("note.txt"));
		assertTrue(ASCore.fileExists("save.dat"));
		assertEquals("level 3", ASCore.readFile("save.dat"));
		assertArrayEquals("level 3".getBytes(), ASCore.readBinFile("save.dat"));

		// A data-dir file is found only by its full name. Missing names give an empty string or an
		// empty array, not an error.
		assertFalse(ASCore.fileExists("save"));
		assertEquals("", ASCore.readFile("missing"));
		assertEquals(0, ASCore.readBinFile("missing").length);
	}

	@Test
	public void imagesBecomePowerOfTwoTextures() throws Exception {
		// pic.png: 6 x 10 opaque red
		ASImageData img = ASCore.loadImage("pic");
		// Each side is rounded up to a power of two, 6 to 8 and 10 to 16. The texture therefore
		// holds 8 times 16, 128 pixels, while the content size stays 6 by 10.
		assertEquals(Arrays.asList(8, 16, 6, 10, 128), Arrays.asList(img.textureWidth, img.textureHeight,
				img.contentWidth, img.contentHeight, img.rgba.length));
		// The last of the 128 entries is expected to be the opaque red ARGB value.
		assertEquals(0xffff0000, img.rgba[127]);

		// A sample size of 3 leaves the width at 6. A sample size of 2 halves 6 by 10 to 3 by 5,
		// inside a 4 by 8 texture.
		ASCore.setInSampleSize(3);
		assertEquals(6, ASCore.loadImage("pic.png").contentWidth);
		ASCore.setInSampleSize(2);
		img = ASCore.loadImage("pic.png");
		assertEquals(Arrays.asList(4, 8, 3, 5), Arrays.asList(img.textureWidth, img.textureHeight,
				img.contentWidth, img.contentHeight));
		// a downloaded image is read from the data dir
		Files.copy(activity.getAssets().open("pic.png"), new File(activity.getDir("data", 0), "dl.png").toPath());
		// The sample size of 2 still applies here, so the data-dir copy also loads at width 3. A
		// missing image gives an empty pixel array.
		assertEquals(3, ASCore.loadImage("dl.png").contentWidth);
		assertEquals(0, ASCore.loadImage("missing").rgba.length);

		// A text texture comes out at exactly the requested 64 by 32 and has at least one non-zero
		// pixel. Empty text gives an empty array.
		ASImageData text = ASCore.loadTextTexture("Hi", 64, 32, 20);
		assertEquals(Arrays.asList(64, 32, 64, 32), Arrays.asList(text.textureWidth, text.textureHeight,
				text.contentWidth, text.contentHeight));
		assertEquals(64 * 32, text.rgba.length);
		assertTrue(Arrays.stream(text.rgba).anyMatch(pixel -> pixel != 0));
		assertEquals(0, ASCore.loadTextTexture("", 64, 32, 20).rgba.length);
	}

	@Test
	public void deviceInfo() {
		assertEquals("com.bririmex.core", ASCore.appPackage());
		assertEquals(1, ASCore.appVersion());
		assertEquals("35", ASCore.systemVersion());
		Locale locale = Locale.getDefault();
		// The default locale is restored in finally, so a failed check cannot leave de-AT set for
		// later tests.
		try {
			Locale.setDefault(new Locale("de", "AT"));
			assertEquals("AT", ASCore.country());
			assertEquals("de", ASCore.defaultLanguage());
		} finally {
			Locale.setDefault(locale);
		}
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		// 3L << 30 is 3 GiB. deviceMem must return the total memory the activity manager reports.
		mem.totalMem = 3L << 30;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
		assertEquals(3L << 30, ASCore.deviceMem());

		assertFalse(ASCore.isTablet());
		// With a 600dp width qualifier, isTablet turns true.
		RuntimeEnvironment.setQualifiers("w600dp-h1024dp");
		assertTrue(ASCore.isTablet());

		Calendar c = Calendar.getInstance();
		// dayID packs the date as (year - 2000) * 10000 + month * 100 + day. For example, year
		// 2024, month 3, day 1 gives 24 * 10000 + 300 + 1 = 240301.
		assertEquals((c.get(Calendar.YEAR) - 2000) * 10000 + (c.get(Calendar.MONTH) + 1) * 100
				+ c.get(Calendar.DAY_OF_MONTH), ASCore.core.dayID());
		// 240101 to 240301 spans 31 days of January and 29 of February in the leap year 2024,
		// which is 60. With the IDs reversed the count is still positive: 366 for the whole of
		// 2024.
		assertEquals(60, ASCore.core.days(240101, 240301));
		assertEquals(366, ASCore.core.days(250101, 240101));
		TimeZone zone = TimeZone.getDefault();
		// The default zone is set to Berlin and restored in finally. Across this span the count
		// must still be 29.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			assertEquals(29, ASCore.core.days(250301, 250330));
		} finally {
			TimeZone.setDefault(zone);
		}

		ASCore.vibrate(40);
		// The vibrator shadow records the 40 ms length that vibrate passed on.
		assertEquals(40, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void dialogsAndToastsShow() {
		ASCore.showDialog("Title", "Message");
		ASCore.core.showToast("Saved");
		// idle runs before the dialog and toast are inspected, and again after the click, which
		// must dismiss the dialog.
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Title", shadowOf(dialog).getTitle());
		assertEquals("Message", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}
}
