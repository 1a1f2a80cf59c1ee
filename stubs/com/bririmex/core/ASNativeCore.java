/*
 * Each entry point goes through call, which writes its name and arguments as one line, adds it to
 * the list under the list's own lock and logs it; calls returns a copy, so tests can slice it
 * while other threads keep adding. init also sets ad unit ids through ASCore.setAdId.
 */
package com.bririmex.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's native engine, the C++ library behind JNI, which is not part of this
 * project. Every call is logged under the tag ASNativeCore with its arguments and kept in order, so
 * a run shows what the engine received. It answers as an engine with a single screen would: Back
 * there leaves the app, it has no interstitials of its own and accepts every custom purchase.
 */
public class ASNativeCore {
	static final String TAG = "ASNativeCore";

	private static final List<String> m_calls = new ArrayList<>();

	static void call(String name, Object... args) {
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0)
				sb.append(", ");
			// append(Object) writes String.valueOf, so null shows as null and a float as 0.0;
			// tests match these exact strings, e.g. keyInput(5, -1).
			sb.append(args[i]);
		}
		String line = sb.append(')').toString();
		synchronized (m_calls) {
			m_calls.add(line);
		}
		Log.i(TAG, line);
	}

	/**
	 * The calls received so far, oldest first.
	 */
	public static List<String> calls() {
		synchronized (m_calls) {
			return new ArrayList<>(m_calls);
		}
	}

	public static void loadApp() {
		call("loadApp");
	}

	public static void addParameter(String parameter) {
		call("addParameter", parameter);
	}

	public static void init(int system, String appName) {
		call("init", system, appName);
		// A game sets its ad unit ids while it initialises.
		ASCore.setAdId("test-banner-unit", "test-interstitial-unit");
	}

	public static void setHasVibrator() {
		call("setHasVibrator");
	}

	public static void onSurfaceCreated(int width, int height) {
		call("onSurfaceCreated", width, height);
	}

	public static void sizeChanged(int width, int height, int rawWidth, int rawHeight, int safeAreaTop,
			int safeAreaBottom, int safeAreaLeft, int safeAreaRight) {
		call("sizeChanged", width, height, rawWidth, rawHeight, safeAreaTop, safeAreaBottom, safeAreaLeft,
				safeAreaRight);
	}

	public static void start() {
		call("start");
	}

	public static void resume() {
		call("resume");
	}

	public static void continueApp() {
		call("continueApp");
	}

	public static void stop() {
		call("stop");
	}

	public static void drawLoading() {
		call("drawLoading");
	}

	public static void draw(boolean isPayed, boolean isPayable, boolean isPlayPassUser) {
		call("draw", isPayed, isPayable, isPlayPassUser);
	}

	public static void setPositionInput(int x, int y, int state, int pointerId) {
		call("setPositionInput", x, y, state, pointerId);
	}

	public static void keyInput(int pressed, int released) {
		call("keyInput", pressed, released);
	}

	public static void analogInput(float leftX, float leftY, float rightX, float rightY) {
		call("analogInput", leftX, leftY, rightX, rightY);
	}

	public static void sensorInput(float x, float y, float z) {
		call("sensorInput", x, y, z);
	}

	public static boolean handleBackKey() {
		call("handleBackKey");
		return false;
	}

	public static void HTTPRequestResult(int id, int code, String result) {
		call("HTTPRequestResult", id, code, result);
	}

	public static void setConfig(String key, String value) {
		call("setConfig", key, value);
	}

	public static void configChanged() {
		call("configChanged");
	}

	public static void setBannerHeight(int height) {
		call("setBannerHeight", height);
	}

	public static void setAdVisible(boolean visible) {
		call("setAdVisible", visible);
	}

	public static boolean hasASInterstitial() {
		call("hasASInterstitial");
		return false;
	}

	public static boolean hasInAppInterstitial() {
		call("hasInAppInterstitial");
		return false;
	}

	public static void showASInterstitial() {
		call("showASInterstitial");
	}

	public static void showInAppInterstitial() {
		call("showInAppInterstitial");
	}

	public static void setInterstitialFinished() {
		call("setInterstitialFinished");
	}

	public static void setRewardedAdLoadedState(int id, boolean loaded) {
		call("setRewardedAdLoadedState", id, loaded);
	}

	public static void rewardedAdCallback(int id, int state, String type, int count) {
		call("rewardedAdCallback", id, state, type, count);
	}

	public static void setIsPayed(boolean isPayed) {
		call("setIsPayed", isPayed);
	}

	public static void updatePro() {
		call("updatePro");
	}

	public static void setOfferPrice(String price) {
		call("setOfferPrice", price);
	}

	public static void customIAPavailable(String id, String price, double value) {
		call("customIAPavailable", id, price, value);
	}

	public static void customIAPisPayed(String id) {
		call("customIAPisPayed", id);
	}

	public static boolean customIAPprocessPayment(String id) {
		call("customIAPprocessPayment", id);
		return true;
	}

	public static void customIAPprocessingFinish(String id) {
		call("customIAPprocessingFinish", id);
	}
}
