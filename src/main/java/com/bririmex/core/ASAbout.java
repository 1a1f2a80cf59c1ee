package com.bririmex.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The about text and dialog (app name, version name and code, and in the long form the build
 * date) and the privacy policy page.
 */
public class ASAbout {
	static final String TAG = "About";
	static final String PRIVACY_POLICY_URL = "https://northstudio.example/privacy.php";

	/**
	 * false gives the short text (name, version name and code), true adds the build date.
	 */
	public static String aboutText(boolean withBuildDate) throws PackageManager.NameNotFoundException {
		final Context context = ASCore.core.context();
		PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0);
		String str = ASCore.core.appName() + "\n";
		str += "Version: " + pInfo.versionName + "\n";
		str += "Code: " + pInfo.versionCode;
		if (withBuildDate) {
			long buildDate = DateUtils.getBuildDate(context);
			if (buildDate > 1)
				str += "\nBuild: " + DateUtils.getDate("yyyy-MM-dd HH:mm", buildDate);
		}
		return str;
	}

	public static void showAbout() {
		try {
			ASCore.core.showDialog(ASCore.core.appName(), aboutText(true), null);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static void openPrivacyPolicy() {
		ASCore.log(TAG, "open privacy policy");
		ASCore.openLink(PRIVACY_POLICY_URL);
	}

	static class DateUtils {
		/**
		 * The modification time of the app's APK (the build under Robolectric, the install on a
		 * device); 0 if it can not be read.
		 */
		static long getBuildDate(Context context) {
			try {
				return new File(context.getApplicationInfo().sourceDir).lastModified();
			} catch (Exception e) {
				ASCore.sendBug(e);
			}
			return 0;
		}

		static String getDate(String format, long millis) {
			return new SimpleDateFormat(format, Locale.US).format(new Date(millis));
		}
	}
}
