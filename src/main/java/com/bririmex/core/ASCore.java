/*
 * Bridges an Android activity to a native engine (ASNativeCore) through one shared instance,
 * `core`, which the constructor sets. Native callers use the static entry points, and many of them
 * return a neutral value when `core` or its activity is missing; many also send exceptions to the
 * bug sender instead of throwing. Work for the native side is wrapped in a Runnable and passed
 * through callCore to the view's event queue. UI work and deferred work go through ASTask. The
 * class resolves and reads assets or downloaded files, turns images and text into pixel arrays,
 * keeps settings in one SharedPreferences file, and hands out integer handles for music, HTTP
 * requests and rewarded ads. It also tracks banner and safe-area layout and forwards payment,
 * analytics and lifecycle events; init() must run after construction so the managers and system
 * type exist.
 */
package com.bririmex.core;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ASCore {
	/**
	 * TAG is also the SharedPreferences file name by default, because the constructor copies it
	 * into m_settingName.
	 */
	static final String TAG = "Core";
	/**
	 * The single live instance, assigned first in the constructor; the static helpers read
	 * everything through it, so it must exist before the native side calls back into Java.
	 */
	public static ASCore core;

	/**
	 * Kept only when the device reports vibration hardware; vibrate returns at once while this is
	 * null.
	 */
	private static Vibrator vibrator = null;

	final static ASBug m_bugSender = new ASBug();

	/**
	 * Gates every log helper except logV called with force set; it is recomputed by
	 * updateDebugState, which the constructor calls after the monkey check.
	 */
	static boolean m_isDebug = false;
	static boolean m_isMonkey = false;

	public static boolean isDebug() {
		return m_isDebug;
	}

	public static boolean isMonkey() {
		return m_isMonkey;
	}

	public static final int ANDROID = 0;
	public static final int AMAZON = 1;
	public static final int HUAWEI = 4;
	public static final int SAMSUNG = 5;

	public static final int PORTRAIT = 0;
	public static final int LANDSCAPE = 1;
	public static final int PORTRAIT_AND_LANDSCAPE = 2;

	public static final int TOP = 0;
	public static final int BOTTOM = 1;

	public final static int KEY_BACK = 1;
	public final static int KEY_OK = 2;
	public final static int KEY_DOWN = 3;
	public final static int KEY_UP = 4;
	public final static int KEY_LEFT = 5;
	public final static int KEY_RIGHT = 6;
	public final static int KEY_CENTER = 7;
	public final static int KEY_JOYSTICK_LEFT = 8;
	public final static int KEY_JOYSTICK_RIGHT = 9;
	public static final int KEY_A = 10;
	public static final int KEY_B = 11;
	public static final int KEY_X = 12;
	public static final int KEY_Y = 13;
	public static final int KEY_START = 13;
	public static final int KEY_LB = 14;
	public static final int KEY_RB = 15;

	public static final int REWARD_CANCELED = 1;
	public static final int REWARD_FINISHED = 2;
	public static final int REWARD_STARTED = 3;
	public static final int REWARD_EARN = 4;

	/**
	 * Music handles are indexes into this list; destroy nulls entries instead of removing them, so
	 * handles already given out keep pointing at the same slot, and the *MusicInt methods check
	 * both bounds and null.
	 */
	final private static ArrayList<ASSound> m_music = new ArrayList<>();
	/**
	 * Next rewarded-ad id; it starts at 1 and only grows, so ids are not reused after
	 * rewardedAdDelete, unlike HTTP request ids.
	 */
	static int REWARD_AD_COUNTER = 1;
	final static HashMap<Integer, ASRewardedAd> m_rewardAds = new HashMap<>();
	/**
	 * Open HTTP requests by id; createHTTPRequest takes the lowest free id and
	 * forwardHTTPRequestResult frees it after the result has reached the native side.
	 */
	final static HashMap<Integer, ASHttpRequest> m_httpRequests = new HashMap<>();

	public final static String ACTION_ASK = "Ask";
	public final static String ACTION_POLICY = "Policy";
	public final static String ACTION_RATE = "RateApp";
	public final static String ACTION_PAY = "Pay";
	public final static String ACTION_PAYED = "Payed";
	public final static String ACTION_INTERSTITIAL_DLG = "InterstitialDlg";
	public final static String ACTION_RESET = "Reset";

	public static final String CATEGORY_APP = "App";
	public final static String CATEGORY_PAYMENT = "Payment";
	public final static String CATEGORY_SOCIAL_MEDIA = "SocialMedia";

	/**
	 * Name of the SharedPreferences file that every loadSetting and saveSetting variant uses;
	 * values written under an earlier name are not seen after setSettingName changes it.
	 */
	String m_settingName = "Core";
	/**
	 * One of the system constants, set by setupSystemConfig during init and forced back to ANDROID
	 * for any unknown value; isPayed, isPayable and isPlayPassUser return false unless it is
	 * ANDROID.
	 */
	private int SYSTEM = ANDROID;

	int m_screenOrientation = PORTRAIT;

	final ASSensor m_sensor = new ASSensor();
	ASCamWrapper m_cam = null;
	/**
	 * TOP or BOTTOM; passed to the ad manager when the banner is placed and read by
	 * shareScreenshotInt so that a bottom banner is left out of the capture.
	 */
	int m_bannerPos = TOP;
	String m_adID = "";
	String m_fullscrenAdID = "";
	ASAdManager m_adManager = null;
	int m_bannerHeight = 0;
	/**
	 * Requested banner state; the ad view is really shown only while this is true and the app is
	 * not paid, see setAdBannerVisibilityInternal.
	 */
	private boolean m_bannerVisibility = false;
	private boolean m_startWithAd = false;
	ASActivity m_context = null;
	ASPaymentManager m_paymentManager = null;
	final ASScore m_score = new ASScore();
	ASSocialMedia m_socialMedia = null;
	ASFirebase m_firebaseAnalytics = null;
	FirebaseRemoteConfig m_firebaseRemoteConfig = null;
	static ASSoundManager m_soundManager;
	/**
	 * Last screen name sent to analytics; setCustomTrackScreen compares against it ignoring case
	 * and sends nothing when the name repeats.
	 */
	String m_lastTrackerScreen = "";
	String m_appName = "";

	// Screen
	int m_width = 600;
	/**
	 * m_width and m_height are the usable size, the raw surface size minus the safe-area insets,
	 * as computed in setScreenSize.
	 */
	int m_height = 800;
	/**
	 * Last raw size passed to setScreenSize; onSurfaceChanged and setSafeArea zero it so that the
	 * next call gets past the unchanged-size check.
	 */
	int m_rawWidth = 600;
	int m_rawHeight = 800;
	/**
	 * Decoder sample factor for loadImageInt, limited to 1, 2 or 4 by setInSampleSize; a value of
	 * 2 halves each image dimension.
	 */
	int m_inSampleSize = 1;
	/**
	 * Cutout insets in pixels, written only by setSafeArea; setScreenSize subtracts them and
	 * shareScreenshotInt crops by them.
	 */
	int m_safeAreaLeft = 0;
	int m_safeAreaTop = 0;
	int m_safeAreaRight = 0;
	int m_safeAreaBottom = 0;

	final boolean m_useExternalStorage = false;

	/**
	 * The low bound is tested first: bound(0, 1.5f, 1) gives 1 and bound(0, -2, 1) gives 0.
	 */
	public static float bound(float min, float val, float max) {
		if (val < min)
			return min;
		if (val > max)
			return max;
		return val;
	}

	public static ASBug bugSender() {
		return m_bugSender;
	}

	public static void designForKids() {
	}

	public static void disableAgeDialog() {
	}

	/**
	 * Assigns `core` before anything else so the static helpers called during construction already
	 * work; the intent extras are then read twice, once for the monkey flag and once to forward
	 * every extra to native.
	 */
	public ASCore(ASActivity context) {
		core = this;
		ASCore.log(TAG, "************ WELCOME TO NORDLIGHT ************");
		ASNativeCore.loadApp();
		m_context = context;
		m_settingName = TAG;
		m_isMonkey = false;
		try {
			Bundle b = context.getIntent().getExtras();
			if (b != null) {
				// A "monkey" extra whose value contains "true" turns on monkey mode and starts the
				// repeated build-info toasts.
				if (b.containsKey("monkey")) {
					String monkey = b.getString("monkey");
					if (monkey.contains("true")) {
						m_isMonkey = true;
						showBuildInfo();
					}
				}
			}
		} catch (Exception e) {
			ASCore.logD(TAG, "Can not check for monkey");
		}
		// Must follow the monkey check, because isDebugVersion treats a monkey run as a debug
		// build.
		updateDebugState(m_context);
		try {
			Bundle extras = context.getIntent().getExtras();
			if (extras != null) {
				Set<String> keys = extras.keySet();
				Iterator<String> it = keys.iterator();
				while (it.hasNext()) {
					String key = it.next();
					try {
						// Each extra reaches native as a single "key=value" string; a failure on
						// one key is logged and the loop goes on with the next.
						ASNativeCore.addParameter(key + "=" + extras.getString(key));
					} catch (Exception e) {
						ASCore.logD(TAG, "add parameters");
					}
				}
			}
		} catch (Exception e) {
			ASCore.logD(TAG, "add parameters");
		}
		// Init vibrator
		if (vibrator == null) {
			initVibrator(m_context);
		}
	}

	public static String aboutText() {
		try {
			return ASAbout.aboutText(false);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return "Error while getting the info.";
	}

	public static void addCustomIAP(String id, boolean isConsumable) {
		try {
			ASPaymentManager.addCustomIAP(id, isConsumable);
		} catch (Exception e) {
			ASCore.log(TAG, "error while adding custom iap");
		}
	}

	/**
	 * Unknown ids return quietly here, as in sendHTTPRequest and downloadHTTPRequest.
	 */
	public static void addHTTPRequestData(int id, String key, String value) {
		try {
			if (!m_httpRequests.containsKey(id))
				return;
			m_httpRequests.get(id).addValue(key, value);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * Tells the activity the app is loaded and turns on input events on the view; needs both
	 * `core` and its view.
	 */
	public static void appIsLoaded() {
		try {
			core.m_context.appIsLoaded();
			core.view().enableEvents();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * Returns "" when there is no instance, no activity or the lookup throws.
	 */
	public static String appPackage() {
		try {
			if (core == null)
				return "";
			if (core.m_context == null)
				return "";
			return core.m_context.getApplicationInfo().packageName;
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Returns the package versionCode, or 0 when there is no instance or activity or the lookup
	 * fails.
	 */
	public static int appVersion() {
		try {
			if (core == null)
				return 0;
			if (core.m_context == null)
				return 0;
			return core.m_context.getPackageManager().getPackageInfo(core.m_context.getApplicationInfo().packageName, 0).versionCode;
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Names starting with "/" are checked as filesystem paths, which is the form getAssetsName
	 * returns for downloaded files; any other name is probed by opening and closing it in the APK
	 * assets. With `core` null the open throws, the exception is caught and the result is false.
	 */
	static boolean assetsExists(String name) {
		boolean ret = false;
		try {
			if (name.startsWith("/")) {
				return new File(name).exists();
			}
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		InputStream is = null;
		try {
			is = core.m_context.getAssets().open(name);
			ret = true;
		} catch (Exception e) {
			ret = false;
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return ret;
	}

	/**
	 * The one path by which Java reaches native calls: r goes into the view's event queue. It is
	 * dropped without notice while `core` or its view is null, and an exception inside r is
	 * reported instead of being thrown on the queue's thread.
	 */
	static void callCore(final Runnable r) {
		if (core == null)
			return;
		if (core.view() == null)
			return;
		try {
			core.view().queueEvent(() -> {
				try {
					r.run();
				} catch (Exception e) {
					ASCore.sendBug(e);
				}
			});
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static boolean canShowScore() {
		try {
			return core.m_score.canShowScore();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return false;
	}

	public static String country() {
		try {
			return Locale.getDefault().getCountry();
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Scans upward from 1 for a free id: with requests 1 and 3 open, the new request gets 2.
	 * Returns -1 only if creating the request throws.
	 */
	public static int createHTTPRequest() {
		try {
			int id = 1;
            while (m_httpRequests.containsKey(id)) {
                id++;
            }
            m_httpRequests.put(id, new ASHttpRequest(id));
			return id;
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return -1;
	}

	public static String defaultLanguage() {
		try {
			return Locale.getDefault().getLanguage();
		} catch (Exception e) {
		}
		ASCore.logD(TAG, "Can not get default language.");
		return "en";
	}

	/**
	 * Total device RAM in bytes from ActivityManager.MemoryInfo, or -1 when no activity exists or
	 * the query fails.
	 */
	public static long deviceMem() {
		try {
			if (core == null)
				return -1;
			if (core.m_context == null)
				return -1;
			ActivityManager actManager = (ActivityManager) core.m_context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			actManager.getMemoryInfo(memInfo);
			return memInfo.totalMem;
		} catch (Exception e) {
			ASCore.logE(TAG, "Can't get device mem info");
		}
		return -1;
	}

	/**
	 * Music entries are nulled in place, see m_music, before the ad and payment managers are
	 * destroyed; each step has its own try, so one failure does not skip the steps after it.
	 */
	public void destroy() {
		try {
			for (int i = 0; i < m_music.size(); i++) {
				try {
					ASSound s = m_music.get(i);
					if (s != null)
						s.onDestroy();
					m_music.set(i, null);
				} catch (Exception e) {
					ASCore.sendBug(e);
				}
			}
		} catch (Exception e1) {
			ASCore.sendBug(e1);
		}
		try {
			if (m_adManager != null)
				m_adManager.destroy();
		} catch (Exception e1) {
			try {
				ASCore.log(TAG, "error while destroy AdManager");
			} catch (Exception e) {
			}
		}
		try {
			if (m_paymentManager != null)
				m_paymentManager.destroy();
		} catch (Exception e1) {
			ASCore.log(TAG, "error while destroy PaymentManager");
		}
		log(TAG, "bye bye");
	}

	public static void downloadHTTPRequest(int id, String url, String filename) {
		try {
			if (!m_httpRequests.containsKey(id))
				return;
			m_httpRequests.get(id).download(url, filename);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static void earnedAchievementPoints(int id, String points) {
		try {
			core.m_score.earnedAchievementPoints(id, points);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * Moves the task to the background on the UI thread rather than finishing the activity; this
	 * is skipped both when the system reports a monkey user and when the intent turned on monkey
	 * mode.
	 */
	public static void exit() {
		try {
			if (core == null)
				return;
			if (core.context() == null)
				return;
			ASTask.runUI(() -> {
                if (!ActivityManager.isUserAMonkey() && !isMonkey())
                    core.m_context.moveTaskToBack(true);
            });
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * The store label comes from system(); a paid app becomes "Premium" and a paid PlayPass user
	 * becomes "PlayPass". "Unknow" is left only if the checks throw before the first assignment.
	 */
	public String getAppType() {
		String appType = "Unknow";
		try {
			appType = (system() == AMAZON) ? "Amazon" : ((system() == SAMSUNG) ? "Samsung" : ((system() == HUAWEI) ? "Huawei" : "Play"));
			if (isPayed()) {
				appType = "Premium";
				if (isPlayPassUser())
					appType = "PlayPass";
			}
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return appType;
	}

	/**
	 * True for a bundled asset or absolute path, or for a file of that name in the app's private
	 * "data" directory, where downloads are looked up.
	 */
	public static boolean fileExists(String fileName) {
		if (assetsExists(fileName)) {
			return true;
		}
		try {
			File ldir = new ContextWrapper(core.context().getApplicationContext()).getDir("data", Context.MODE_PRIVATE);
			final File lfile = new File(ldir, fileName);
			return lfile.exists();
		} catch (Exception e) {
			ASCore.logE(TAG, "Error while test for download file");
		}
		return false;
	}

	/**
	 * The entry is removed inside the queued event, after the native callback, so the id stays
	 * taken until the result has been delivered; if callCore drops the event because there is no
	 * view, the entry stays in the map.
	 */
	public static void forwardHTTPRequestResult(int id, final int code, final String receivedStr) {
		try {
			if (!m_httpRequests.containsKey(id))
				return;
			ASCore.queueEvent(() -> {
                ASNativeCore.HTTPRequestResult(id, code, receivedStr);
                m_httpRequests.remove(id);
            });
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * pressed and released use -1 for "no key", see onKeyDown and onKeyUp.
	 */
	private void forwardKeyInput(int pressed, int released) {
		try {
			ASNativeCore.keyInput(pressed, released);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * A name with a dot that exists is returned unchanged; otherwise extensions are tried in a
	 * fixed order, then the private "data" directory. A dotted name that is missing still goes
	 * through the extension checks.
	 */
	static String getAssetsName(String name) {
		if (name.contains(".") && assetsExists(name)) {
			return name;
		}
		try {
			// The first match in this order wins: if "logo.webp" and "logo.png" both exist, "logo"
			// resolves to "logo.webp".
			if (assetsExists(name + ".webp")) {
				return name + ".webp";
			}
			if (assetsExists(name + ".png")) {
				return name + ".png";
			}
			if (assetsExists(name + ".jpg")) {
				return name + ".jpg";
			}
			if (assetsExists(name + ".txt")) {
				return name + ".txt";
			}
			if (assetsExists(name + ".ogg")) {
				return name + ".ogg";
			}
			if (assetsExists(name + ".as3d")) {
				return name + ".as3d";
			}
			if (assetsExists(name + ".wav")) {
				return name + ".wav";
			}
			if (assetsExists(name + ".mp3")) {
				return name + ".mp3";
			}
			if (assetsExists(name + ".dat")) {
				return name + ".dat";
			}
			if (assetsExists(name + ".txt")) {
				return name + ".txt";
			}
			if (assetsExists(name + ".glsl")) {
				return name + ".glsl";
			}
		} catch (Exception e) {
			ASCore.logE(TAG, "Error while getting assets list");
		}
		// Try to find in downloads
		try {
			// Downloaded files come back as absolute paths, so assetsExists, readFileInt and
			// loadImageInt later open them from the filesystem instead of the assets.
			File ldir = new ContextWrapper(core.context().getApplicationContext()).getDir("data", Context.MODE_PRIVATE);
			final File lfile = new File(ldir, name);
			if (lfile.exists()) {
				return lfile.getAbsolutePath();
			}
		} catch (Exception e) {
			ASCore.logE(TAG, "Error while test for download file");
		}
		// An unresolved name is returned as given; callers then find it missing in their own
		// assetsExists check and return empty data.
		return name;
	}

	/**
	 * Empty when the app cannot be paid, for example when it is already paid or the system is not
	 * ANDROID.
	 */
	public static String getCheapestPrice() {
		try {
			if (!isPayable())
				return "";
			if (core.m_paymentManager != null)
				return core.m_paymentManager.getCheapestProPrice();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return "";
	}

	/**
	 * The translucent-decor theme is chosen only for a fullscreen activity with a top cutout
	 * inset; with no instance or no inset it falls back to the fullscreen theme.
	 */
	public static int getDefaultTheme() {
		try {
			if (core != null && core.m_context != null) {
				if (core.m_context.isFullscreen() && core.m_safeAreaTop > 0) {
					return android.R.style.Theme_DeviceDefault_Light_NoActionBar_TranslucentDecor;
				}
			}
		} catch (Exception e) {
			ASCore.logD(TAG, "Can not identify theme");
		}
		return android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen;
	}

	/**
	 * Values are read as doubles and truncated, so a remote "2.9" gives 2; keys missing from
	 * getAll, and any error, give defaultValue.
	 */
	static int getRemoteConfigValue(String name, int defaultValue) {
		if (core == null)
			return defaultValue;
		if (core.m_firebaseRemoteConfig == null)
			return defaultValue;
		try {
			if (core.m_firebaseRemoteConfig.getAll().containsKey(name)) {
				return (int) core.m_firebaseRemoteConfig.getValue(name)
						.asDouble();
			}
		} catch (Exception e) {
			ASCore.logE(TAG, "error while get remote config value");
		}
		ASCore.logI(TAG, "FirebaseRemoteConfig: use default " + name + ":" + defaultValue);
		return defaultValue;
	}

	public static boolean hasConsentDialog() {
		return core.m_context.hasConsentDialog();
	}

	public static boolean hasSensor() {
		try {
			if (core.m_sensor == null)
				return false;
			return core.m_sensor.hasSensor();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return false;
	}

	public static void hideBanner() {
		try {
			core.setAdBannerVisibility(false, true);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * Drops the service handle when the device has no vibrator, so vibrate becomes a no-op;
	 * otherwise it tells native that vibration is available. Errors are ignored.
	 */
	private static void initVibrator(Context context) {
		try {
			if (vibrator == null) {
				vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				if (!vibrator.hasVibrator()) {
					vibrator = null;
				} else {
					ASNativeCore.setHasVibrator();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Monkey mode always counts as debug; otherwise the result comes from the IS_DEBUG boolean
	 * resource, and false if it cannot be read.
	 */
	private static boolean isDebugVersion(ASActivity context) {
		if (isMonkey())
			return true;
		if (context != null) {
			try {
				return context.getResources().getBoolean(R.bool.IS_DEBUG);
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Offering payment needs an unpaid ANDROID build with a payment manager, and then depends on
	 * the manager's isProAvailable.
	 */
	public static boolean isPayable() {
		try {
			if (isPayed())
				return false;
			if (core.system() != ANDROID)
				return false;
			if (core.paymentManager() == null)
				return false;
			return core.paymentManager().isProAvailable();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return false;
	}

	/**
	 * Only the ANDROID system can report paid; on other systems, with no payment manager or with
	 * no instance, this returns false.
	 */
	public static boolean isPayed() {
		try {
			if (core == null)
				return false;
			if (core.system() != ANDROID)
				return false;
			if (core.paymentManager() == null)
				return false;
			return core.paymentManager().isPro();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return false;
	}

	/**
	 * Unlike isPayed, this has no try, so an exception from the payment manager reaches the
	 * caller.
	 */
	public static boolean isPlayPassUser() {
		if (core == null)
			return false;
		if (core.system() != ANDROID)
			return false;
		if (core.paymentManager() == null)
			return false;
		return core.paymentManager().isPlayPass();
	}

	/**
	 * Screen size in inches is pixels divided by dpi per axis: 1200x1920 px at 240 dpi is 5 by 8
	 * inches, a diagonal of about 9.4, so the device counts as a tablet at 7 inches or more.
	 */
	public static boolean isTablet() {
		try {
			if (core == null)
				return false;
			if (core.context() == null)
				return false;
			DisplayMetrics metrics = new DisplayMetrics();
			core.context().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float yInches = metrics.heightPixels / metrics.ydpi;
			float xInches = metrics.widthPixels / metrics.xdpi;
			double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
			return diagonalInches >= 7.0;
		} catch (Exception e) {
			ASCore.log(TAG, "error while getting tablet mode?");
		}
		return false;
	}

	public static ASImageData loadImage(String filename) {
		try {
			return loadImageInt(filename);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return new ASImageData();
	}

	/**
	 * Resolves the name, decodes at m_inSampleSize without density scaling, pads up to
	 * power-of-two sides and returns ARGB pixels together with both the padded size and the
	 * decoded size. An empty ASImageData means failure.
	 */
	public static ASImageData loadImageInt(String filename) {
		String assetName = getAssetsName(filename);
		if (!assetsExists(assetName)) {
			ASCore.logE(TAG, "Image '" + filename + "' not found.");
			return new ASImageData();
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inScaled = false;
		o.inDither = true;
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		o.inSampleSize = core.m_inSampleSize;
		Bitmap bm = null;
		try {
			// Absolute paths are decoded from the filesystem first; if that gives no bitmap, the
			// same name is tried as an asset.
			if (assetName.startsWith("/")) {
				bm = BitmapFactory.decodeFile(assetName, o);
			}
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		if (bm == null) {
			try (InputStream is = core.m_context.getAssets().open(assetName)) {
				bm = BitmapFactory.decodeStream(is, null, o);
			} catch (Exception e) {
				// A failure on a path containing "/com." returns empty data without a bug report
				// or log entry.
				if(!assetName.contains("/com.")) {
					ASCore.sendBug(e);
					ASCore.logE(TAG, "Error while loading file" + e.getMessage());
				}
				return new ASImageData();
			}
		}
		if (bm == null) {
			ASCore.logE(TAG, "Could not load image '" + assetName + "'.");
			return new ASImageData();
		}
		// The decoded size is kept before padding: a 300x200 image is scaled to 512x256 and
		// returned with texture size 512x256 and image size 300x200.
		int sizeX = bm.getWidth();
		int sizeY = bm.getHeight();

		// scale to power of two sizes
		try {
			int sx = nextN(bm.getWidth());
			int sy = nextN(bm.getHeight());
			if (sx != bm.getWidth() || sy != bm.getHeight()) {
				ASCore.logE(TAG, "Image '" + filename + "' not PoT scale it from " + bm.getWidth() + "x" + bm.getHeight() + " to " + sx + "x" + sy);
				bm = Bitmap.createScaledBitmap(bm, sx, sy, true);
			}
		} catch (Exception e) {
			ASCore.sendBug(e);
			return new ASImageData();
		}

		int tw = bm.getWidth();
		int th = bm.getHeight();
		int[] rgba = new int[tw * th];
		bm.getPixels(rgba, 0, tw, 0, 0, tw, th);
		// Pixels are copied before recycle, so the bitmap's memory can be freed without waiting
		// for garbage collection.
		bm.recycle();
		return new ASImageData(rgba, tw, th, sizeX, sizeY);
	}

	/**
	 * The handle is the new list index, 0 for the first track; -1 if creating the sound throws.
	 */
	public static int loadMusic(String baseSoundName) {
		try {
			m_music.add(new ASSound(baseSoundName));
			return m_music.size() - 1;
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return -1;
	}

	/**
	 * Sound ids come from the sound manager; -1 when it throws, for example before init has
	 * created it.
	 */
	public static int loadSound(String baseSoundName) {
		try {
			return ASCore.m_soundManager.loadSound(baseSoundName);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return -1;
	}

	public static ASImageData loadTextTexture(String text, int w, int h, int fontSize) {
		try {
			return loadTextTextureInt(text, w, h, fontSize);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return new ASImageData();
	}

	/**
	 * Draws white bold anti-aliased text into a w by h bitmap, wrapped at width w and centred
	 * vertically, and returns its pixels at exactly w by h with no power-of-two padding. Null or
	 * empty text gives an empty ASImageData.
	 */
	public static ASImageData loadTextTextureInt(String text, int w, int h, int fontSize) {
		if (text == null)
			return new ASImageData();
		if (text.length() == 0)
			return new ASImageData();
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(fontSize);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		StaticLayout sl = new StaticLayout(text, textPaint, w, android.text.Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
				true);
		// Centring offset is (h - layout height) / 2: for h 128 and a 48 px layout it is 40;
		// taller text gets a negative offset and is clipped equally at the top and bottom.
		canvas.translate(0, (h - sl.getHeight()) / 2.0f);
		sl.draw(canvas);
		int tw = bm.getWidth();
		int th = bm.getHeight();
		int[] rgba = new int[tw * th];
		bm.getPixels(rgba, 0, tw, 0, 0, tw, th);
		bm.recycle();
		return new ASImageData(rgba, tw, th, tw, th);
	}

	public static void log(String tag, String msg) {
		if (isDebug())
			logV(tag, msg);
	}

	public static void logAssert(String tag, String msg) {
		if (isDebug())
			Log.wtf("AS " + tag, msg);
	}

	public static void logD(String tag, String msg) {
		if (isDebug())
			Log.d("AS " + tag, msg);
	}

	public static void logE(String tag, String msg) {
		if (isDebug())
			Log.e("AS " + tag, msg);
	}

	public static void logI(String tag, String msg) {
		if (isDebug())
			Log.i("AS " + tag, msg);
	}

	/**
	 * force logs even in release builds, and null tag or message are replaced so that Log.v gets
	 * no null.
	 */
	public static void logV(String tag, String msg, boolean force) {
		if (isDebug() || force) {
			if (msg == null)
				msg = "???";
			if (tag == null)
				tag = "???";
			Log.v("AS " + tag, msg);
		}
	}

	public static void logV(String tag, String msg) {
		logV(tag, msg, false);
	}

	public static void logW(String tag, String msg) {
		if (isDebug())
			Log.w("AS " + tag, msg);
	}

	public static void openFacebook() {
		ASSocialMedia.openFacebook();
	}

	public static void openInstagram() {
		ASSocialMedia.openInstagram();
	}

	/**
	 * Uses the same fixed flag value as the browser fallback in showApp; failures are logged and
	 * reported.
	 */
	public static void openLink(String url) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			i.setFlags(570425344);
			core.m_context.startActivity(i);
		} catch (Exception e) {
			ASCore.logE(TAG, "Can not open link '" + url + "'");
			ASCore.sendBug(e);
		}
	}

	public static void openPrivacyPolicy() {
		ASAbout.openPrivacyPolicy();
	}

	public static void openTwitter() {
		ASSocialMedia.openTwitter();
	}

	public static void openYouTube() {
		ASSocialMedia.openYouTube();
	}

	/**
	 * Posted through ASTask; the actual work is done by pauseMusicInt.
	 */
	public static void pauseMusic(final int soundId) {
		ASTask.post(() -> pauseMusicInt(soundId));
	}

	/**
	 * Out-of-range or destroyed (null) handles are ignored, like in playMusicInt,
	 * setMusicVolumeInt and stopMusicInt.
	 */
	public static void pauseMusicInt(final int soundId) {
		if (soundId >= m_music.size() || soundId < 0)
			return;
		try {
			ASSound s = m_music.get(soundId);
			if (s == null)
				return;
			s.pause();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static void pauseSound(final int soundId) {
		try {
			if (m_soundManager == null)
				return;
			ASTask.post(() -> m_soundManager.stopSound(soundId));
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static void pay() {
		pay("");
	}

	public static void pay(String id) {
		try {
			if (!isPayable())
				return;
			if (core.m_paymentManager != null)
				core.m_paymentManager.getPro();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static void payCheapest() {
		try {
			if (!isPayable())
				return;
			if (core.m_paymentManager != null)
				core.m_paymentManager.getCheapestPro();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static void payCustomIAP(String id) {
		try {
			core.paymentManager().payCustomIAP(id);
		} catch (Exception e) {
			ASCore.log(TAG, "error while paying custom iap");
		}
	}

	public static void payOffer() {
		try {
			if (!isPayable())
				return;
			if (core.m_paymentManager != null)
				core.m_paymentManager.payOffer();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static void playMusic(final int soundId, final boolean isLooped) {
		ASTask.post(() -> playMusicInt(soundId, isLooped));
	}

	public static void playMusicInt(final int soundId, final boolean isLooped) {
		if (soundId >= m_music.size() || soundId < 0)
			return;
		try {
			ASSound s = m_music.get(soundId);
			if (s == null)
				return;
			s.start(isLooped);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static void playSound(final int soundId, final boolean isLooped) {
		try {
			if (m_soundManager == null)
				return;
			ASTask.post(() -> {
                if (isLooped)
                    m_soundManager.playLoopedSound(soundId);
                else
                    m_soundManager.playSound(soundId);
            });
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * False when social media was never initialised.
	 */
	public static boolean pollRate() {
		try {
			if (ASCore.core.m_socialMedia != null)
				return ASCore.core.m_socialMedia.pollRate();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return false;
	}

	public static void queueEvent(Runnable r) {
		callCore(r);
	}

	public static byte[] readBinFile(String filename) {
		try {
			return readBinFileInt(filename);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return new byte[] {};
	}

	public static byte[] readBinFileInt(String filename) {
		filename = getAssetsName(filename);
		if (!assetsExists(filename)) {
			ASCore.logE(TAG, "File '" + filename + "' not found.");
			return new byte[] {};
		}
		byte data[] = new byte[] {};
		try {
			InputStream is = null;
			File f = new File(filename);
			if (f.exists())
				is = new FileInputStream(f);
			if (is == null)
				is = core.m_context.getAssets().open(filename);
			if (is == null) {
				ASCore.logAssert(TAG, "Can not load file '" + filename + "'");
				return new byte[] {};
			}
			data = new byte[is.available()];
			is.read(data);
			is.close();
		} catch (IOException e) {
			ASCore.sendBug(e);
			return new byte[] {};
		}
		return data;
	}

	public static String readFile(String filename) {
		try {
			return readFileInt(filename);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return "";
	}

	public static String readFileInt(String filename) {
		filename = getAssetsName(filename);
		if (!assetsExists(filename)) {
			ASCore.logE(TAG, "File '" + filename + "' not found.");
			return "";
		}
		String str = "";
		InputStream is = null;
		try {
			if (filename.startsWith("/")) {
				is = new FileInputStream(filename);
			}
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		try {
			if (is == null)
				is = core.m_context.getAssets().open(filename);
			if (is == null) {
				ASCore.logAssert(TAG, "Can not load file '" + filename + "'");
				return "";
			}
			byte[] data = new byte[is.available()];
			is.read(data);
			is.close();
			str = new String(data);
		} catch (IOException e) {
			ASCore.sendBug(e);
		}
		return str;
	}

	public static void resetOrientation() {
		try {
			if (core == null)
				return;
			if (core.m_context == null)
				return;
			if (core.m_screenOrientation == LANDSCAPE) {
				ASCore.log(TAG, "ScreenOrientation LANDSCAPE");
				core.m_context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (core.m_screenOrientation == PORTRAIT_AND_LANDSCAPE) {
				ASCore.log(TAG, "ScreenOrientation PORTRAIT_AND_LANDSCAPE");
				core.m_context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
			} else {
				ASCore.log(TAG, "ScreenOrientation PORTRAIT");
				core.m_context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * Forwarded through the core queue, so it is dropped if the view does not exist yet.
	 */
	public static void rewardedAdCallback(final int id, final int state, String type, int count) {
		ASCore.queueEvent(() -> ASNativeCore.rewardedAdCallback(id, state, type, count));
	}

	/**
	 * The name is passed as both of the first two constructor arguments, and the id comes from
	 * REWARD_AD_COUNTER, which only grows.
	 */
	public static int rewardedAdCreate(String name) {
		try {
			int id = REWARD_AD_COUNTER++;
			ASRewardedAd ad = new ASRewardedAd(name, name, id);
			m_rewardAds.put(id, ad);
			return id;
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return -1;
	}

	public static void rewardedAdDelete(int id) {
		try {
			if (!m_rewardAds.containsKey(id))
				return;
			m_rewardAds.remove(id);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static boolean rewardedAdIsLoaded(int id) {
		try {
			if (!m_rewardAds.containsKey(id))
				return false;
			return m_rewardAds.get(id).isLoaded();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return false;
	}

	public static void rewardedAdLoad(int id) {
		try {
			if (!m_rewardAds.containsKey(id))
				return;
			m_rewardAds.get(id).load();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * Smallest power of two that is not below n: 300 gives 512, 512 stays 512, and 0 or 1 give 1.
	 */
	static int nextN(int n) {
		int i = 1;
		while (i < n)
			i *= 2;
		return i;
	}

	public static void rewardedAdShowAd(int id) {
		try {
			if (!m_rewardAds.containsKey(id))
				return;
			m_rewardAds.get(id).open();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static void rewardedAdShowDlg(int id, String name) {
		try {
			if (!m_rewardAds.containsKey(id))
				return;
			m_rewardAds.get(id).show(name);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * apply updates the in-memory preferences at once and writes to disk in the background.
	 */
	public static void saveSetting(String name, String value) {
		try {
			if (core == null)
				return;
			if (core.m_context == null)
				return;
			SharedPreferences settings = core.m_context.getSharedPreferences(core.m_settingName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(name, value);
			editor.apply();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * Null is ignored and exceptions from the sender are swallowed, so reporting does not throw
	 * from the many catch blocks that call it.
	 */
	public static void sendBug(final Exception e) {
		if (e == null)
			return;
		try {
			m_bugSender.sendException(Thread.currentThread(), e);
		} catch (Exception e1) {
		}
		return;
	}

	public static void sendError(final String info) {
		if (info == null)
			return;
		m_bugSender.sendError(info);
	}

	public static void sendHTTPRequest(int id, String msg) {
		try {
			if (!m_httpRequests.containsKey(id))
				return;
			m_httpRequests.get(id).send(msg);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * Shows the ad view and sets the banner height from the manager only when visible is requested
	 * and the app is not paid; otherwise it hides the view and sets the height to 0.
	 */
	private void setAdBannerVisibilityInternal(boolean visible, boolean showUI) {
		if (m_adManager == null)
			return;
		if (visible && !isPayed()) {
			m_adManager.hideAdView(false);
			int h = m_adManager.bannerSize();
			setBannerHeight(h, showUI);
		} else {
			m_adManager.hideAdView(true);
			setBannerHeight(0, showUI);
		}
	}

	/**
	 * Must be called before init, which passes these ids to the ASAdManager constructor; later
	 * changes do not reach the existing manager.
	 */
	public static void setAdId(String adID, String fullscrenAdID) {
		core.m_adID = adID;
		core.m_fullscrenAdID = fullscrenAdID;
	}

	public static void setBannerPos(int pos) {
		core.m_bannerPos = pos;
	}

	/**
	 * Other factors are ignored, as are calls made before `core` exists.
	 */
	public static void setInSampleSize(int inSample) {
		if (inSample != 1 && inSample != 2 && inSample != 4)
			return;
		if (core == null)
			return;
		core.m_inSampleSize = inSample;
		ASCore.log(TAG, "App set InSampleSize to " + core.m_inSampleSize);
	}

	/**
	 * Static counterpart of setInterstitialFinished, going through queueEvent.
	 */
	public static void setInterstitialFinishedQueued() {
		queueEvent(() -> ASNativeCore.setInterstitialFinished());
	}

	public static void setMusicVolume(final int soundId, final int volume) {
		ASTask.post(() -> setMusicVolumeInt(soundId, volume));
	}

	public static void setMusicVolumeInt(final int soundId, final int volume) {
		if (soundId >= m_music.size() || soundId < 0)
			return;
		try {
			ASSound s = m_music.get(soundId);
			if (s == null)
				return;
			s.setVolume(volume);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static void setRewardedAdLoadedState(final int id, final boolean loaded) {
		ASCore.queueEvent(() -> ASNativeCore.setRewardedAdLoadedState(id, loaded));
	}

	/**
	 * Stores new cutout insets, recomputes the usable size and places the banner again for the new
	 * layout.
	 */
	private void setSafeArea(int top, int left, int right, int bottom) {
		m_safeAreaLeft = left;
		m_safeAreaTop = top;
		m_safeAreaRight = right;
		m_safeAreaBottom = bottom;

		// A portrait screen with a top cutout needs its system UI visibility refreshed, the same
		// check that updateNavigationAndStatusbarVisibility makes.
		if (m_screenOrientation == PORTRAIT && m_safeAreaTop > 0) {
			m_context.view().updateSystemUiVisibility();
		}

		// reset the raw size so that setScreenSize applies the new safe area
		int rw = m_rawWidth;
		int rh = m_rawHeight;
		m_rawWidth = 0;
		m_rawHeight = 0;
		setScreenSize(rw, rh, true);
		resetBanner();
	}

	public static boolean setScore(String key, long value) {
		try {
			return core.m_score.setScore(key, value);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return false;
	}

	/**
	 * Instance variant of the static setScore, forwarding the same key and value to the score
	 * object.
	 */
	public boolean setScore(String key, long value, boolean force) {
		try {
			return m_score.setScore(key, value);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return false;
	}

	/**
	 * Stores the mode and applies it at once through resetOrientation.
	 */
	public static void setScreenOrientation(int screenOrientation) {
		core.m_screenOrientation = screenOrientation;
		resetOrientation();
	}

	public static void setSettingName(String settingName) {
		core.m_settingName = settingName;
	}

	public static void setSoundVolume(int soundId, int volume) {
		try {
			if (m_soundManager != null)
				m_soundManager.setVolume(soundId, volume);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * Builds the event id from the non-empty parts joined by "_": ("App", "Rate", "") gives
	 * "App_Rate", ("", "", "x") gives "x", and all empty parts send nothing. Null parts end in the
	 * logging catch.
	 */
	public static void setTrackEvent(String category, String action, String label, long value) {
		try {
			if (core == null)
				return;
			if (core.m_firebaseAnalytics == null)
				return;
			String eventID = "";
			if (action.length() > 0) {
				eventID = category;
				if (eventID.length() > 0)
					eventID += "_";
				eventID += action;
			} else {
				eventID = category;
			}
			if (label.length() > 0) {
				if (eventID.length() > 0)
					eventID += "_";
				eventID += label;
			}
			if (eventID.length() > 0)
				core.m_firebaseAnalytics.logEvent(eventID, category, action, value);
		} catch (Exception e) {
			ASCore.logE(TAG, "send Event Error");
		}
	}

	public static void setTrackScreen(String pageName) {
		try {
			core.setCustomTrackScreen(pageName);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static void shareGame() {
		try {
			if (ASCore.core.m_socialMedia != null)
				ASCore.core.m_socialMedia.shareGame();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * Failures are handled here as in shareScreenshotInt: a toast, an optional plain game share,
	 * then a bug report.
	 */
	public static void shareScreenshot(final boolean shareDlg, final boolean shareGameIfFailed) {
		try {
			core.shareScreenshotInt(shareDlg, shareGameIfFailed);
		} catch (Exception e) {
			ASCore.core.showToast("Can not create screenshot for sharing :-(");
			if (shareGameIfFailed)
				shareGame();
			ASCore.sendBug(e);
			return;
		}
	}

	public static void showAbout() {
		try {
			ASAbout.showAbout();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static void showAchievements() {
		try {
			core.m_score.showAchievements();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * Opens an app page with a referrer made from the own package name; ANDROID builds try the
	 * store details intent first and fall back to a browser page when it cannot start.
	 */
	public static void showApp(String pid) {
		if (core == null)
			return;
		if (core.m_context == null)
			return;
		try {
			String source = "InApp";
			try {
				// Dots become underscores, so the package "a.b.c" is sent as "a_b_c"; "InApp"
				// remains if the lookup fails.
				source = core.context().getApplicationContext().getPackageName().replace('.', '_');
			} catch (Exception e) {
			}
			String referrer = "&referrer=utm_source%3D" + source + "%26utm_medium%3DBanner";

			if (ASCore.core.system() == ASCore.ANDROID) {
				try {
					ASCore.core.context().startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pid + referrer)));
					return;
				} catch (Exception e) {
				}
			}
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse("https://pro.nordlight.example?show=" + pid + "&sys=android"));
			browserIntent.setFlags(570425344);
			ASCore.core.context().startActivity(browserIntent);
			return;
		} catch (Exception e) {
			Log.e(TAG, "error while rating", e);
			ASCore.sendBug(e);
		}
	}

	public static void showBanner() {
		try {
			core.setAdBannerVisibility(true, true);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static void showConsentDialog() {
		try {
			core.m_context.showConsentDialog();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static void showDialog(String title, String message) {
		core.showDialog(title, message, null);
	}

	/**
	 * An unpaid app tries the ad manager, then the two native interstitials, and returns; the
	 * finished signal is queued only for a paid app or when a step throws.
	 */
	public static void showInterstitail() {
		try {
			if (!isPayed()) {
				if (core.m_adManager != null)
					core.m_adManager.showFullscreenAd();
				else if (ASNativeCore.hasASInterstitial())
					core.showASInterstitial();
				else if (ASNativeCore.hasInAppInterstitial())
					core.showInAppInterstitial();
				return;
			}
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		setInterstitialFinishedQueued();
	}

	public static void showMoreGames() {
		try {
			if (core == null)
				return;
			if (core.m_socialMedia != null)
				core.m_socialMedia.showMoreGames(false, true);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static void showScore(String id, boolean isUserScore) {
		try {
			core.m_score.showScore(id, isUserScore);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * Checked again on the UI thread because `core` or the camera can change before the posted
	 * task runs; a missing camera plugin makes this a no-op.
	 */
	public static void startCam() {
		if (ASCore.core == null)
			return;
		if (ASCore.core.m_cam == null)
			return;
		ASTask.runUI(() -> {
            if (core == null)
                return;
            if (core.m_cam == null)
                return;
            core.m_cam.startCam();
        });
	}

	public static void startSensor() {
		try {
			if (core.m_sensor == null)
				return;
			core.m_sensor.start();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static void stopCam() {
		if (ASCore.core == null)
			return;
		if (core.m_cam == null)
			return;
		ASTask.runUI(() -> {
            if (core == null)
                return;
            if (core.m_cam == null)
                return;
            core.m_cam.stopCam();
        });
	}

	public static void stopMusic(final int soundId) {
		ASTask.post(() -> stopMusicInt(soundId));
	}

	public static void stopMusicInt(final int soundId) {
		if (soundId >= m_music.size() || soundId < 0)
			return;
		try {
			ASSound s = m_music.get(soundId);
			if (s == null)
				return;
			s.stop();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static void stopSensor() {
		try {
			if (core.m_sensor == null)
				return;
			core.m_sensor.stop();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static void stopSound(final int soundId) {
		try {
			if (m_soundManager == null)
				return;
			ASTask.post(() -> m_soundManager.stopSound(soundId));
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public static String systemVersion() {
		return "" + Build.VERSION.SDK_INT;
	}

	public static void uncaughtExceptionInternal(String type, String msg, boolean isNew) {
		ASBug.uncaughtExceptionInternal(type, msg, isNew);
	}

	public static void unlockAchievement(String id) {
		try {
			core.m_score.unlockAchievement(id);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * Refreshes the debug flag; it must run after the monkey flag is set, since monkey mode forces
	 * debug.
	 */
	public static void updateDebugState(ASActivity context) {
		m_isDebug = isDebugVersion(context);
	}

	/**
	 * Reads cutout insets only for a fullscreen activity on API 28 (P) or later, and only once the
	 * decor view has window insets; otherwise the stored insets stay as they are.
	 */
	private void updateDisplayCutoutsInternal() {
		if (m_context == null)
			return;
		if (!m_context.isFullscreen())
			return;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				if (m_context.getWindow() == null)
					return;
				if (m_context.getWindow().getDecorView().getRootWindowInsets() == null)
					return;
				DisplayCutout cutout = m_context.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
				if (cutout == null)
					return;
				int safeAreaTop = cutout.getSafeInsetTop();
				int safeAreaBottom = cutout.getSafeInsetBottom();
				int safeAreaLeft = cutout.getSafeInsetLeft();
				int safeAreaRight = cutout.getSafeInsetRight();
				ASCore.log(TAG, "safe area left:" + safeAreaLeft + ", top:" + safeAreaTop + ", right:" + safeAreaRight
						+ ", bottom:" + safeAreaBottom);
				// setSafeArea is called only when some inset changed, which avoids a size event
				// and a banner reset on each call.
				if (safeAreaTop != m_safeAreaTop || safeAreaBottom != m_safeAreaBottom
						|| safeAreaLeft != m_safeAreaLeft || safeAreaRight != m_safeAreaRight) {
					setSafeArea(safeAreaTop, safeAreaLeft, safeAreaRight, safeAreaBottom);
				}
			} catch (Exception e) {
				ASCore.logE(TAG, "can't get display cutouts.");
			}
		}
	}

	/**
	 * Pushes every remote key to native as a string, then calls configChanged once; each stage has
	 * its own catch, so configChanged still runs if copying fails.
	 */
	static void updateRemoteConfig() {
		if (core.m_firebaseRemoteConfig == null)
			return;
		try {
			for (Map.Entry<String, FirebaseRemoteConfigValue> e : core.m_firebaseRemoteConfig.getAll().entrySet()) {
				ASNativeCore.setConfig(e.getKey(), e.getValue().asString());
				ASCore.logI(TAG, "FirebaseRemoteConfig: " + e.getKey() + ":" + e.getValue().asString());
			}
		} catch (Exception e) {
			ASCore.logE(TAG, "error while apply firebase remote config");
		}
		try {
			ASNativeCore.configChanged();
		} catch (Exception e) {
			ASCore.logE(TAG, "error while update app by remove config changes");
		}
	}

	public static void useAdSound(boolean use) {
		ASAdManager.useSound(use);
	}

	/**
	 * Uses VibrationEffect on API 26 (O) and later and the plain duration call below that; any
	 * error is ignored.
	 */
	public static void vibrate(int ms) {
		try {
			if (vibrator == null) {
				return;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				((Vibrator) core.context().getSystemService(Context.VIBRATOR_SERVICE))
						.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
			} else {
				((Vibrator) core.context().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Adds the banner to the activity layout at m_bannerPos and then applies the requested
	 * visibility; the height is queued, not sent directly.
	 */
	void addAdMobToView() {
		if (m_adManager == null)
			return;
		m_adManager.addToLayout(m_context.layout(), m_bannerPos);
		setAdBannerVisibilityInternal(m_bannerVisibility, false);
	}

	/**
	 * Reads a w by h block of the current GL framebuffer and returns it as an ARGB Bitmap, or null
	 * if the read throws; it needs the GL context of the calling thread.
	 */
	Bitmap createBitmapFromGLSurface(int x, int y, int w, int h) throws OutOfMemoryError {
		int bitmapBuffer[] = new int[w * h];
		int bitmapSource[] = new int[w * h];
		IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
		intBuffer.position(0);

		try {
			GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);
			int k = 0;

			// flip vertically and swap the red and blue channels
			for (int i = 0; i < h; i++) {
				// GL rows start at the bottom, so with h of 4, source row 0 goes to destination
				// row 3.
				k = (h - i - 1) * w;
				for (int j = 0; j < w; j++) {
					int texturePixel = bitmapBuffer[j + i * w];
					// Alpha and green keep their places while the bytes at bits 0-7 and 16-23
					// trade places, turning the int read from GL's RGBA bytes into the ARGB layout
					// Bitmap uses.
					bitmapSource[k + j] = texturePixel & 0xff00ff00 | ((texturePixel & 0x00ff0000) >> 16)
							| ((texturePixel & 0x000000ff) << 16);
				}

			}
		} catch (Exception e) {
			return null;
		}

		return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * The custom IAP callbacks all hop onto the core queue through runOnCore before reaching
	 * native.
	 */
	public void customIAPavailable(String id, String price, double priceAmount) {
		runOnCore(() -> ASNativeCore.customIAPavailable(id, price, priceAmount));
	}

	public void customIAPisPayed(String id) {
		runOnCore(() -> ASNativeCore.customIAPisPayed(id));
	}

	/**
	 * runnable runs on the core queue's thread, and only when the native side accepts the payment.
	 */
	public void customIAPprocessPayment(final String id, final Runnable runnable) {
		runOnCore(() -> {
			if (ASNativeCore.customIAPprocessPayment(id))
				runnable.run();
		});
	}

	public void customIAPprocessingFinish(String id) {
		runOnCore(() -> ASNativeCore.customIAPprocessingFinish(id));
	}

	/**
	 * Encodes today as (year - 2000) * 10000 + month * 100 + day, with the month 1-based; the year
	 * part is clamped at 0, so years before 2000 keep only month and day.
	 */
	public int dayID() {
		Calendar today = Calendar.getInstance();
		return Math.max(0, today.get(Calendar.YEAR) - 2000) * 10000 + (today.get(Calendar.MONTH) + 1) * 100
				+ today.get(Calendar.DAY_OF_MONTH);
	}

	public int days(int day1, int day2) {
		try {
			// day ids store the month 1-based, Calendar expects it 0-based
			int year1 = (day1 / 10000) + 2000;
			int month1 = (day1 % 10000) / 100 - 1;
			int date1 = (day1 % 100);
			int year2 = (day2 / 10000) + 2000;
			int month2 = (day2 % 10000) / 100 - 1;
			int date2 = (day2 % 100);

			// Both calendars keep the time of day of their own call, and a daylight-saving switch moves it by
			// an hour, so the difference is rounded to whole days.
			// The result is the absolute whole number of days, so argument order does not matter.
			Calendar date1Calendar = Calendar.getInstance();
			date1Calendar.set(year1, month1, date1);

			Calendar date2Calendar = Calendar.getInstance();
			date2Calendar.set(year2, month2, date2);

			long diff = Math.abs(date1Calendar.getTimeInMillis() - date2Calendar.getTimeInMillis());
			// Rounding absorbs daylight-saving shifts: 47 hours is 1.958 days and rounds to 2.
			long diffInDays = Math.round(diff / (24 * 60 * 60 * 1000.0));
			return (int) diffInDays;
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return 0;
	}

	/**
	 * Must run once after construction: it reads the app label, creates the sound manager, picks
	 * the system type, starts native with it, applies orientation and creates the payment and ad
	 * managers.
	 */
	public void init() {
		try {
			final PackageManager pm = context().getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context().getApplicationInfo().packageName, 0);
			if (ai != null) {
				String name = pm.getApplicationLabel(ai).toString();
				if (name.length() > 0)
					m_appName = name;
			}
		} catch (Exception e2) {
			ASCore.logE(TAG, "Can't get app name");
		}
		m_soundManager = new ASSoundManager();
		// Must come before the switch and ASNativeCore.init, which both read SYSTEM.
		setupSystemConfig();
		String msg = "System UNKNOWN force ANDROID";
		switch (system()) {
		case (ANDROID):
			msg = "System ANDROID";
			break;
		case (AMAZON):
			msg = "System AMAZON";
			break;
		case (HUAWEI):
			msg = "System HUAWEI";
			break;
		case (SAMSUNG):
			msg = "System SAMSUNG";
			break;
		default:
			// An unknown value is forced to ANDROID and logged with the "UNKNOWN" message.
			SYSTEM = ANDROID;
			break;
		}
		ASCore.log(TAG, msg);
		ASCore.log("RACE", "ASNativeCore::init");
		ASNativeCore.init(SYSTEM, m_appName);
		resetOrientation();
		// The bug sender gets this instance only after the native side has started.
		m_bugSender.setCoreData(this);
		ASCore.log(TAG, "Settings '" + m_settingName + "'");
		// The managers are created last; initPaymentManager and initAdMob need them, and the ad
		// manager takes the ids set by setAdId.
		m_paymentManager = new ASPaymentManager(this);
		m_adManager = new ASAdManager(m_adID, m_fullscrenAdID);
	}

	/**
	 * Nothing is initialised for a paid app or before init has created the ad manager.
	 */
	public void initAdMob() {
		if (!isPayed()) {
			if (m_adManager != null && m_context != null) {
				m_adManager.init();
			}
		}
	}

	/**
	 * Loads the camera plugin by class name after a 100 ms delay; when the class is missing, m_cam
	 * stays null and the camera calls become no-ops.
	 */
	public void initCam() {
		ASTask.post(() -> {
            try {
                m_cam = (ASCamWrapper) Class.forName("com.bririmex.plugins.cam.ASCam").newInstance();
            } catch (Exception e) {
            }
            if (m_cam != null)
                m_cam.init(m_context);
        }, 100);
	}

	/**
	 * Analytics is left off for paid users who are not PlayPass users, and is created only once.
	 */
	public void initFirebase() {
		ASTask.post(() -> {
            boolean enabled = true;
            if (isPayed()) {
                if (!isPlayPassUser())
                    enabled = false;
            }
            if (m_firebaseAnalytics == null && enabled) {
                try {
                    m_firebaseAnalytics = new ASFirebase();
                    m_firebaseAnalytics.init(m_context, getAppType());
                } catch (Exception e) {
                    ASCore.logI(TAG, "Firebase plugin not available");
                }
            }
        });
	}

	/**
	 * Only ANDROID builds initialise payments; init must have created the manager first. The paid
	 * state reaches native through the queue.
	 */
	public void initPaymentManager() {
		if (SYSTEM == ANDROID) {
			paymentManager().init(this);
			try {
				ASCore.queueEvent(() -> ASNativeCore.setIsPayed(isPayed()));
			} catch (Exception e1) {
			}
			if (isPayed())
				ASCore.log(TAG, "Version UNLOCK_APPED");
			else
				ASCore.log(TAG, "Version FREE");
		}
	}

	/**
	 * Initialises the score service through its onCreate.
	 */
	void initPlayGames() {
		m_score.onCreate();
	}

	public void initSocialMedia() {
		ASCore.log(TAG, "Init social media");
		m_socialMedia = new ASSocialMedia();
		m_socialMedia.init();
	}

	/**
	 * Whether the fetch succeeds or not, the completion queues updateRemoteConfig, so native gets
	 * the activated or default values in both cases.
	 */
	void loadRemoteConfig() {
		try {
			m_firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
			m_firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(m_context, task -> {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    Log.d(TAG, "Config params updated: " + updated);
                } else {
                    ASCore.logI(TAG, "FirebaseRemoteConfig not available");
                }
                ASCore.queueEvent(() -> updateRemoteConfig());
            });
		} catch (Exception e) {
			ASCore.logI(TAG, "FirebaseRemoteConfig plugin not available");
		}
	}

	public String loadSetting(String name, String alt) {
		return loadSetting(name, alt, false);
	}

	/**
	 * With saveOnNotFound set, a missing key is written with alt first; apply updates memory at
	 * once, so the read below already sees it.
	 */
	public static String loadSetting(String name, String alt, boolean saveOnNotFound) {
		try {
			if (core == null)
				return alt;
			if (core.m_context == null)
				return alt;
			SharedPreferences settings = core.m_context.getSharedPreferences(core.m_settingName, Context.MODE_PRIVATE);
			if (!settings.contains(name) && saveOnNotFound) {
				saveSetting(name, alt);
			}
			return settings.getString(name, alt);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return alt;
	}

	/**
	 * Per-frame order: analog controller values go to native first, then the frame is drawn with
	 * the current payment flags, then input events are enabled.
	 */
	public void onDrawFrame() {
		try {
			m_context.gameController().sendAnalogValuesToEngine();
			ASNativeCore.draw(isPayed(), isPayable(), isPlayPassUser());
			m_context.view().enableEvents();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * -1 is the "no key" value on both sides, so it is never forwarded as a key.
	 */
	public void onKeyDown(int keyCode) {
		if (keyCode != -1)
			forwardKeyInput(keyCode, -1);
	}

	public void onKeyUp(int keyCode) {
		if (keyCode != -1)
			forwardKeyInput(-1, keyCode);
	}

	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (m_cam != null)
			return m_cam.onRequestPermissionsResult(requestCode, permissions, grantResults);
		return false;
	}

	/**
	 * Zeroing the raw size makes setScreenSize send a size event even when the surface returns
	 * with the same dimensions.
	 */
	public void onSurfaceChanged(int width, int height) {
		ASCore.log(TAG, "Screen size  " + width + " x " + height);
		try {
			m_rawWidth = 0;
			m_rawHeight = 0;
			setScreenSize(width, height, false);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * Names the thread that calls it "ASCore" before native surface setup.
	 */
	public void onSurfaceCreated(int width, int height) {
		ASCore.log("RACE", "ASNativeCore::onSurfaceCreated");
		try {
			Thread.currentThread().setName("ASCore");
		} catch (Exception e) {
			ASCore.logE(TAG, "can not change thread name");
		}
		try {
			ASNativeCore.onSurfaceCreated(width, height);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * Native stop is posted first and then queued onto the core thread, while ads and music pause
	 * at once on the calling thread.
	 */
	public void pause() {
		ASTask.post(() -> runOnCore(() -> {
            ASNativeCore.stop();
            ASCore.log(TAG, "ASNativeCore stopped");
        }));
		try {
			if (m_adManager != null)
				m_adManager.pause();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		try {
			for (int i = 0; i < m_music.size(); i++) {
				try {
					ASSound s = m_music.get(i);
					if (s != null)
						s.onPause();
				} catch (Exception e) {
					ASCore.sendBug(e);
				}
			}
		} catch (Exception e1) {
			ASCore.sendBug(e1);
		}
	}

	public void resetBanner() {
		if (m_adManager == null)
			return;
		if (isPayed())
			return;
		m_adManager.resetBanner(m_context.layout(), m_bannerPos);
		// Placing the banner again hides it unless the app starts with it, so a shown one is
		// shown again.
		if (m_bannerVisibility)
			setAdBannerVisibilityInternal(true, false);
	}

	/**
	 * A null runnable is ignored; others go to callCore and are dropped if no view exists.
	 */
	public void runOnCore(Runnable runnable) {
		if (runnable == null)
			return;
		callCore(runnable);
	}

	/**
	 * Payment resume is delayed 100 ms, music resume is posted, and continueApp is queued for the
	 * native side.
	 */
	public void resume() {
		ASCore.log(TAG, "Welcome back");
		ASTask.post(() -> {
            try {
                if (paymentManager() != null)
                    paymentManager().resume();
            } catch (Exception e) {
                ASCore.sendBug(e);
            }
        }, 100);
		try {
			if (m_adManager != null)
				m_adManager.resume();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}

		ASTask.post(() -> {
            try {
                for (int i = 0; i < m_music.size(); i++) {
                    try {
                        ASSound s = m_music.get(i);
                        if (s != null)
                            s.resume();
                    } catch (Exception e) {
                        ASCore.sendBug(e);
                    }
                }
            } catch (Exception e) {
                ASCore.sendBug(e);
            }
        });
		log("RACE", "ASNativeCore::continueApp");
		callCore(() -> ASNativeCore.continueApp());
	}

	/**
	 * Only a change is applied, so repeating the same request does not touch the ad view or the
	 * banner height.
	 */
	public void setAdBannerVisibility(boolean visible, boolean showUI) {
		if (m_bannerVisibility == visible)
			return;
		m_bannerVisibility = visible;
		setAdBannerVisibilityInternal(visible, showUI);
	}

	public void setAdVisible(final boolean visible) {
		queueEvent(() -> ASNativeCore.setAdVisible(visible));
	}

	/**
	 * With showUI the native call runs on the caller's thread; otherwise it is queued onto the
	 * core thread with the captured height.
	 */
	public void setBannerHeight(final int h, boolean showUI) {
		m_bannerHeight = h;
		if (showUI)
			ASNativeCore.setBannerHeight(m_bannerHeight);
		else
			queueEvent(() -> ASNativeCore.setBannerHeight(h));
	}

	/**
	 * Repeated names, ignoring case, are not sent; the name is stored before the posted send runs.
	 */
	public void setCustomTrackScreen(String pageName) {
		try {
			if (m_firebaseAnalytics == null)
				return;
			if (m_lastTrackerScreen.equalsIgnoreCase(pageName))
				return;
			m_lastTrackerScreen = pageName;
			ASTask.post(() -> {
                try {
                    m_firebaseAnalytics.setCurrentScreen(pageName);
                    ASCore.log(TAG, "Page: " + pageName);
                } catch (Exception e) {
                    ASCore.logE(TAG, "Error: while setting screen name");
                }
            });
		} catch (Exception e) {
			ASCore.logE(TAG, "Error while setting screen name");
		}
	}

	/**
	 * Maps ACTION_DOWN to 0, ACTION_MOVE to 1 and ACTION_UP to 2; any other action, such as
	 * cancel, is sent as 0, the same as down.
	 */
	public void setInput(int devPosId, int value, int state, int positionType) {
		int real_state = 0;
		switch (state) {
			case (MotionEvent.ACTION_DOWN):
				real_state = 0;
				break;
			case (MotionEvent.ACTION_MOVE):
				real_state = 1;
				break;
			case (MotionEvent.ACTION_UP):
				real_state = 2;
				break;
		}
		try {
			ASNativeCore.setPositionInput(devPosId, value, real_state, positionType);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public void setInterstitialFinished() {
		callCore(() -> ASNativeCore.setInterstitialFinished());
	}

	public void setOfferPrice(final String price) {
		queueEvent(() -> ASNativeCore.setOfferPrice(price));
	}

	/**
	 * The usable size is the raw size minus the insets: 1080x2340 with top 80 and bottom 40 gives
	 * 1080x2220. Unchanged raw sizes return early unless the stored raw size was zeroed first.
	 */
	void setScreenSize(int rawWidth, int rawHeight, boolean force) {
		if (m_rawHeight == rawHeight && m_rawWidth == rawWidth)
			return;
		m_rawWidth = rawWidth;
		m_rawHeight = rawHeight;

		m_height = m_rawHeight - (m_safeAreaTop + m_safeAreaBottom);
		m_width = m_rawWidth - (m_safeAreaLeft + m_safeAreaRight);

		ASCore.log("RACE", "ASNativeCore::setScreenSize");
		// The lambda reads the fields when it runs on the core queue, not when it is queued, so a
		// later change before that point sends the newer values.
		queueEvent(() -> ASNativeCore.sizeChanged(m_width, m_height, m_rawWidth, m_rawHeight, m_safeAreaTop,
				m_safeAreaBottom, m_safeAreaLeft, m_safeAreaRight));
	}

	/**
	 * Starts native first and then marks the app loaded, which also enables view events.
	 */
	public void setupApp() {
		ASNativeCore.start();
		appIsLoaded();
	}

	/**
	 * Defaults to ANDROID; a system_config.txt asset of more than three characters is searched,
	 * ignoring case, for three store keywords in a fixed priority order.
	 */
	void setupSystemConfig() {
		SYSTEM = ANDROID;
		try {
			if (assetsExists("system_config.txt")) {
				String content = readFile("system_config.txt").toLowerCase();
				if (content.length() > 3) {
					if (content.contains("huawei"))
						SYSTEM = HUAWEI;
					else if (content.contains("samsung")) {
						SYSTEM = SAMSUNG;
					} else if (content.contains("amazon")) {
						SYSTEM = AMAZON;
					}
				}
			}
		} catch (Exception e2) {
			ASCore.logE(TAG, "Error while reading system config");
		}
	}

	/**
	 * Shows version, code and build time as a toast every 3 seconds for 30 seconds; missing info
	 * leaves the text partly or fully empty.
	 */
	public void showBuildInfo() {
		final Context context = m_context;
		String str = "";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0);
			str = "Version: " + pInfo.versionName + "\n";
			str += "Code: " + pInfo.versionCode + "\n";
			str += "Tag: fa7fa00d\n";
			long buildDate = ASAbout.DateUtils.getBuildDate(context);
			if (buildDate > 1)
				str += "Build: " + ASAbout.DateUtils.getDate("yyyy_MM_dd_HH_mm_ss", buildDate);

		} catch (Exception e) {
		}
		final String text = str;

		new CountDownTimer(30000, 3000) {

			@Override
			public void onTick(long millisUntilFinished) {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
			}
		}.start();
	}

	/**
	 * Captures the game area, writes it as images/screen2share.png in the cache directory and, if
	 * shareDlg is set, opens a share chooser; failures show a toast and may fall back to
	 * shareGame.
	 */
	public void shareScreenshotInt(final boolean shareDlg, final boolean shareGameIfFailed) {
		try {
			int x = m_safeAreaLeft;
			// GL's origin is the bottom left, so the capture starts above the bottom inset and a
			// bottom banner: raw 1080x2340 with top inset 80 and a 150 px bottom banner gives y
			// 150 and height 2110.
			int y = m_safeAreaBottom;
			if (bannerPos() == BOTTOM)
				y += m_bannerHeight;
			Bitmap s = createBitmapFromGLSurface(x, y, m_rawWidth - (m_safeAreaRight + m_safeAreaLeft), m_rawHeight
					- (m_safeAreaTop + m_safeAreaBottom) - m_bannerHeight);
			File cachePath = new File(m_context.getCacheDir(), "images");
			cachePath.mkdirs();
			File file = new File(cachePath, "screen2share.png");
			// The previous screenshot is deleted, so only one shared file exists at a time.
			if (file.exists()) {
				file.delete();
			}
			try (FileOutputStream stream = new FileOutputStream(file)) {
				s.compress(Bitmap.CompressFormat.PNG, 100, stream);
				stream.flush();
			}
			try {
				if (!file.setReadable(true, false))
					ASCore.logE(TAG, "can not change screenshot permission");
				if (!cachePath.setReadable(true, false))
					ASCore.logE(TAG, "can not change images dir permission");
			} catch (Exception permE) {
				showToast("Can not create screenshot for sharing :-(");
				if (shareGameIfFailed)
					shareGame();
				ASCore.sendBug(permE);
				return;
			}
			// With shareDlg false, only the file is written.
			if (!shareDlg)
				return;
			try {
				// The authority is the package name plus ".provider" and must match the
				// FileProvider that the app declares.
				Uri uri = FileProvider.getUriForFile(m_context, m_context.getApplicationContext().getPackageName() + ".provider", file);

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/png");
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.putExtra(Intent.EXTRA_TEXT, ASSocialMedia.getShareText());
				m_context.startActivity(Intent.createChooser(intent, "Share photo"));
			} catch (Exception e2) {
				showToast("Can not load screenshot for sharing :-(");
				if (shareGameIfFailed)
					shareGame();
				ASCore.sendBug(e2);
			}
		} catch (Exception e) {
			showToast("Can not create screenshot for sharing :-(");
			if (shareGameIfFailed)
				shareGame();
			ASCore.sendBug(e);
		}
	}

	public void showASInterstitial() {
		queueEvent(() -> ASNativeCore.showASInterstitial());
	}

	public void showInAppInterstitial() {
		queueEvent(() -> ASNativeCore.showInAppInterstitial());
	}

	public void showStore() {
		try {
			if (m_socialMedia != null)
				m_socialMedia.showMoreGames(true, false);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * Shows a single-OK dialog on the UI thread, skipped when the activity is finishing; a null
	 * icon leaves the default.
	 */
	public void showDialog(final String title, final String message, final Drawable icon) {
		if (m_context == null)
			return;
		ASTask.runUI(() -> {
            try {
                if (m_context.isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, null);
                if (icon != null)
                    builder.setIcon(icon);
                builder.create().show();
            } catch (Exception e) {
                ASCore.sendBug(e);
            }
        });
	}

	/**
	 * Uses the application context on the UI thread; does nothing before an activity exists.
	 */
	public void showToast(final String text) {
		try {
			if (m_context != null)
				ASTask.runUI(() -> {
                    try {
                        Toast.makeText(m_context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        ASCore.sendBug(e);
                    }
                });
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * Shows a toast for monkey runs, then queues the native resume onto the core thread.
	 */
	public void start() {
		try {
			if (android.app.ActivityManager.isUserAMonkey() || isMonkey())
				Toast.makeText(m_context, "Start Monkey test", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
		}
		ASCore.log("RACE", "ASNativeCore::resume");
		callCore(() -> ASNativeCore.resume());
	}

	/**
	 * Pauses the sound manager, stops each music track and the sensor, each step guarded on its
	 * own.
	 */
	public void stop() {
		try {
			if (m_soundManager != null)
				m_soundManager.pause();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		try {
			for (int i = 0; i < m_music.size(); i++) {
				try {
					ASSound s = m_music.get(i);
					if (s != null)
						s.onStop();
				} catch (Exception e) {
					ASCore.sendBug(e);
				}
			}
		} catch (Exception e1) {
			ASCore.sendBug(e1);
		}
		try {
			if (m_sensor != null)
				m_sensor.stop();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		log(TAG, "JAVA Core bye");
	}

	/**
	 * Runs the cutout check on the UI thread, where window insets are read.
	 */
	public void updateDisplayCutouts() {
		try {
			if (m_context != null)
				ASTask.runUI(() -> {
                    try {
                        updateDisplayCutoutsInternal();
                    } catch (Exception e) {
                        ASCore.sendBug(e);
                    }
                });
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public void updateFireBaseAppType() {
		if (m_firebaseAnalytics != null)
			m_firebaseAnalytics.setAppType(getAppType());
	}

	/**
	 * Refreshes insets and system UI, then applies the requested banner state again, on the UI
	 * thread.
	 */
	void updateNavigationAndStatusbarVisibility() {
		try {
			if (m_context != null)
				ASTask.runUI(() -> {
                    try {
                        updateDisplayCutoutsInternal();
                        if (m_screenOrientation == PORTRAIT && m_safeAreaTop > 0)
                            m_context.view().updateSystemUiVisibility();
                        setAdBannerVisibilityInternal(m_bannerVisibility, false);
                    } catch (Exception e) {
                        ASCore.sendBug(e);
                    }
                });
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * Queued onto the core thread, which updateProInternal's native calls need.
	 */
	void updatePro() {
		runOnCore(() -> updateProInternal());
	}

	/**
	 * Sends the paid state to native; a paid app clears the banner request directly, so later
	 * updates keep the banner hidden, before bars and banner are refreshed.
	 */
	void updateProInternal() {
		ASNativeCore.setIsPayed(ASCore.isPayed());
		ASNativeCore.updatePro();
		try {
			if (ASCore.isPayed()) {
				m_bannerVisibility = false;
				setAdBannerVisibilityInternal(false, false);
			}
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		try {
			updateNavigationAndStatusbarVisibility();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public ASView view() {
		if (m_context == null)
			return null;
		return m_context.view();
	}

	public int loadSetting(String name, int val) {
		return loadSetting(name, val, false);
	}

	/**
	 * A value saved as a float by the double saveSetting makes getInt throw ClassCastException;
	 * the fallback reads the float and truncates it, so 2.7 gives 2.
	 */
	public static int loadSetting(String name, int val, boolean saveOnNotFound) {
		try {
			if (core == null)
				return val;
			if (core.m_context == null)
				return val;
			SharedPreferences settings = core.m_context.getSharedPreferences(core.m_settingName, Context.MODE_PRIVATE);
			if (!settings.contains(name) && saveOnNotFound) {
				saveSetting(name, val);
			}
			return settings.getInt(name, val);
		} catch (ClassCastException cce) {
			return (int) ASCore.core.loadSetting(name, (double) val, saveOnNotFound);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return val;
	}

	public static void saveSetting(String name, int value) {
		try {
			if (core == null)
				return;
			if (core.m_context == null)
				return;
			SharedPreferences settings = core.m_context.getSharedPreferences(core.m_settingName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(name, value);
			editor.apply();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	/**
	 * Stored as a 32-bit float, so loadSetting(double) returns the float's value widened back, not
	 * the exact double.
	 */
	public void saveSetting(String name, double value) {
		try {
			if (core == null)
				return;
			if (core.m_context == null)
				return;
			SharedPreferences settings = m_context.getSharedPreferences(m_settingName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putFloat(name, (float) value);
			editor.apply();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	public double loadSetting(String name, double alt) {
		return loadSetting(name, alt, false);
	}

	/**
	 * Reads the stored float and widens it; alt is also narrowed to a float when it is used as the
	 * default.
	 */
	public double loadSetting(String name, double alt, boolean saveOnNotFound) {
		try {
			if (core == null)
				return alt;
			if (core.m_context == null)
				return alt;
			SharedPreferences settings = m_context.getSharedPreferences(m_settingName, Context.MODE_PRIVATE);
			if (!settings.contains(name) && saveOnNotFound) {
				saveSetting(name, alt);
			}
			return (double) settings.getFloat(name, (float) alt);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return alt;
	}

	public String appName() {
		return m_appName;
	}

	public int bannerPos() {
		return m_bannerPos;
	}

	public ASActivity context() {
		return m_context;
	}

	public boolean isStartWithAdBanner() {
		return m_startWithAd;
	}

	/**
	 * Null until init creates it; isPayed and isPayable check for this.
	 */
	ASPaymentManager paymentManager() {
		return m_paymentManager;
	}

	public int safeAreaBottom() {
		return m_safeAreaBottom;
	}

	public int safeAreaTop() {
		return m_safeAreaTop;
	}

	public int system() {
		return SYSTEM;
	}

}
