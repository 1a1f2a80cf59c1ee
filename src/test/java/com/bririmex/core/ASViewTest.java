/*
 * Checks how ASActivity's GL view passes touches and keys to the engine and how the window handles
 * fullscreen and display cutouts. Engine calls logged after a mark are read back and filtered by
 * name. Touches reach setPositionInput only once the renderer has drawn. Keys become keyInput
 * press and release pairs, and back also calls handleBackKey and sends the task back. A cutout
 * ends fullscreen and produces one sizeChanged carrying the safe area.
 */
package com.bririmex.core;

import static android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.InsetsController;
import android.view.InsetsState;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class ASViewTest extends AppTestBase {

	static List<String> calls(int mark, String names) {
		// Keeps the calls whose name, up to the opening parenthesis, is one of the |-separated
		// names.
		return callsSince(mark).stream().filter(c -> c.matches("(" + names + ")\\(.*")).collect(Collectors.toList());
	}

	/** A touch with pointers 0, 1 ... at the given x, y pairs. */
	boolean touch(int action, float... xy) {
		// Pointer ids are fixed to 0 and 1, so at most two x, y pairs may be passed, and the pair
		// count sets the pointer count.
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < at.length; i++) {
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		return activity.view().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.length,
				new int[] { 0, 1 }, at, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void touchesReachTheEngineOnceEventsAreEnabled() {
		int mark = mark();
		// This touch before the first draw is accepted but reaches the engine not at all: the
		// expected list starts with the next touch.
		assertTrue(touch(MotionEvent.ACTION_DOWN, 5, 6));
		runFramesUntilDraw(1080, 1920);
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		// Index 1 shifted into the action bits names the second pointer as the one going down or
		// up.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 20, 30, 40);
		touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41);
		touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 11, 21, 31, 41);
		touch(MotionEvent.ACTION_UP, 12, 22);
		touch(MotionEvent.ACTION_DOWN, 50, 60);
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 60, 70, 80);
		// a cancel releases every pointer held
		touch(MotionEvent.ACTION_CANCEL, 51, 61, 71, 81);
		idle();
		// The third number is 0 for down, 1 for move and 2 for up or cancel, and the fourth is the
		// pointer id. Down and up send only the named pointer, while move and cancel send every
		// pointer held.
		assertEquals(Arrays.asList("setPositionInput(10, 20, 0, 0)", "setPositionInput(30, 40, 0, 1)",
				"setPositionInput(11, 21, 1, 0)", "setPositionInput(31, 41, 1, 1)", "setPositionInput(31, 41, 2, 1)",
				"setPositionInput(12, 22, 2, 0)", "setPositionInput(50, 60, 0, 0)", "setPositionInput(70, 80, 0, 1)",
				"setPositionInput(51, 61, 2, 0)", "setPositionInput(71, 81, 2, 1)"),
				calls(mark, "setPositionInput"));
	}

	@Test
	public void keysReachTheEngineAndBackLeavesTheApp() {
		runFramesUntilDraw(1080, 1920);
		activity.view().requestFocus();
		int mark = mark();
		List<String> expected = new ArrayList<>();
		// Android key code paired with the engine code expected for it; 0 marks a key that is not
		// passed on, as Q here.
		int[] keys = { KeyEvent.KEYCODE_DPAD_LEFT, 5, KeyEvent.KEYCODE_D, 6, KeyEvent.KEYCODE_W, 4,
				KeyEvent.KEYCODE_DPAD_DOWN, 3, KeyEvent.KEYCODE_ENTER, 2, KeyEvent.KEYCODE_Q, 0 };
		for (int i = 0; i < keys.length; i += 2) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keys[i]));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keys[i]));
			// A passed key logs its press as keyInput(code, -1) and its release as keyInput(-1,
			// code).
			if (keys[i + 1] > 0)
				expected.addAll(List.of("keyInput(" + keys[i + 1] + ", -1)", "keyInput(-1, " + keys[i + 1] + ")"));
		}
		idle();
		assertEquals(expected, calls(mark, "keyInput|handleBackKey"));
		assertFalse(shadowOf(activity).isTaskMovedToBack());

		mark = mark();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		// Back logs a press of engine key 1 with no matching release, then handleBackKey, and the
		// task moves back.
		assertEquals(List.of("keyInput(1, -1)", "handleBackKey()"), calls(mark, "keyInput|handleBackKey"));
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void fullscreenHidesTheBarsAndACutoutBecomesTheSafeArea() {
		Window window = activity.getWindow();
		assertEquals(1, window.getAttributes().layoutInDisplayCutoutMode);
		assertEquals(FLAG_FULLSCREEN, window.getAttributes().flags & FLAG_FULLSCREEN);
		int immersive = SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		// Clearing the flags first shows that gaining window focus is what restores immersive
		// mode.
		activity.view().setSystemUiVisibility(0);
		activity.view().onWindowFocusChanged(true);
		assertEquals(immersive, activity.view().getSystemUiVisibility() & immersive);

		runFramesUntilDraw(1080, 1920);
		int mark = mark();
		InsetsController insets = window.getDecorView().getViewRootImpl().getInsetsController();
		// A copy of the current state gets a cutout of 80 px at the top and 40 at the bottom and
		// is handed to the controller as a system change.
		InsetsState state = new InsetsState(insets.getState(), true);
		state.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 40), null, new Rect(400, 0, 680, 80), null,
				new Rect(400, 1880, 680, 1920)));
		insets.onStateChanged(state);
		// 1800 is 1920 minus the 80 and 40 cut away, and those two values appear again among the
		// insets.
		waitForCall(mark, "sizeChanged(1080, 1800, 1080, 1920, 80, 40, 0, 0)");
		// With a cutout the window leaves fullscreen and draws a transparent status bar.
		assertEquals(0, window.getAttributes().flags & FLAG_FULLSCREEN);
		assertEquals(Color.TRANSPARENT, window.getStatusBarColor());
		assertEquals(0, activity.view().getSystemUiVisibility() & SYSTEM_UI_FLAG_FULLSCREEN);

		// The same cutout again leaves the engine's size alone.
		assertTrue(insets.onStateChanged(state));
		idle();
		assertEquals(1, calls(mark, "sizeChanged").size());
	}
}
