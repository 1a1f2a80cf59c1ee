/*
 * Checks that analytics events and screens, and remote config values, pass between ASCore, the
 * Firebase classes and the engine. The remote values are set while the launch intent is built.
 * startMark records the call-log position at that moment, so the engine calls made during start-up
 * can be inspected later.
 */
package com.bririmex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class ASFirebaseTest extends AppTestBase {

	int startMark;

	@Override
	Intent intent() {
		startMark = mark();
		FirebaseRemoteConfig.setRemoteValues(Map.of("speed", "2.9", "name", "abc"));
		return super.intent();
	}

	@After
	public void clearRemote() {
		// Clears the remote values so they do not carry over into the next test.
		FirebaseRemoteConfig.setRemoteValues(Map.of());
	}

	@Test
	public void eventsAndScreensReachAnalytics() {
		List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(null).events;
		int from = events.size();
		// Category, action and label are joined with underscores, dots become underscores and
		// empty parts are left out. These calls therefore log SocialMedia_RateApp and menu_play_x.
		ASCore.setTrackEvent("SocialMedia", "RateApp", "", 0);
		ASCore.setTrackEvent("menu.play", "", "x", 5);
		// An event whose parts are all empty logs nothing. The exact count of five below depends
		// on this, and also on MENU not being logged after Menu.
		ASCore.setTrackEvent("", "", "", 1);
		String key = "A123456789B123456789C123456789D123456789E";
		// The 41-character name is logged under its first 39 characters, with the whole name kept
		// in full_text.
		ASCore.setTrackEvent(key, "", "", 0);
		ASCore.setTrackScreen("Menu");
		ASCore.setTrackScreen("MENU");
		ASCore.setTrackScreen("Game");
		waitFor("the events", () -> events.size() >= from + 5);
		// idle gives any extra event a chance to arrive, so the exact count check can catch it.
		idle();
		Map<String, Bundle> got = new HashMap<>();
		List<String> screens = new ArrayList<>();
		for (Pair<String, Bundle> e : events.subList(from, events.size())) {
			got.put(e.first, e.second);
			if (e.first.equals("screen_view"))
				screens.add(e.second.getString("screen_name"));
		}
		assertEquals(from + 5, events.size());
		assertEquals("RateApp", got.get("SocialMedia_RateApp").getString("item_action"));
		assertEquals("SocialMedia", got.get("SocialMedia_RateApp").getString("item_category"));
		assertEquals(5.0, got.get("menu_play_x").getDouble("item_value"), 0);
		assertEquals(key, got.get(key.substring(0, 39)).getString("full_text"));
		Collections.sort(screens);
		assertEquals(List.of("Game", "Menu"), screens);
	}

	@Test
	public void remoteValuesReachTheEngine() {
		waitForCall(startMark, "configChanged()");
		List<String> calls = callsSince(startMark);
		// Only calls before the first configChanged() are kept, so both setConfig calls must come
		// before it.
		calls = calls.subList(0, calls.indexOf("configChanged()"));
		assertTrue(calls.containsAll(List.of("setConfig(speed, 2.9)", "setConfig(name, abc)")));
		// 2.9 is read back as the int 2. A non-numeric or absent value falls back to the default
		// 7.
		assertEquals(2, ASCore.getRemoteConfigValue("speed", 7));
		assertEquals(7, ASCore.getRemoteConfigValue("name", 7));
		assertEquals(7, ASCore.getRemoteConfigValue("missing", 7));

		int mark = mark();
		FirebaseRemoteConfig.setRemoteValues(Map.of("speed", "4"));
		// A reload with only speed must pass setConfig(speed, 4) before configChanged() and never
		// mention name. After that, name also falls back to the default.
		ASCore.core.loadRemoteConfig();
		waitForCall(mark, "configChanged()");
		calls = callsSince(mark);
		assertTrue(calls.indexOf("setConfig(speed, 4)") < calls.indexOf("configChanged()"));
		assertTrue(calls.contains("setConfig(speed, 4)"));
		assertFalse(calls.toString().contains("name"));
		assertEquals(7, ASCore.getRemoteConfigValue("name", 7));
	}
}
