/*
 * Feeds gamepad keys and joystick motion events through the activity's dispatch methods. It then
 * checks which keyInput and analogInput calls reach the engine. Frames are drawn first with
 * runFramesUntilDraw. After the events, the renderer draws further frames and the test runs idle
 * before the recorded calls are compared.
 */
package com.bririmex.core;

import static android.view.InputDevice.SOURCE_GAMEPAD;
import static android.view.InputDevice.SOURCE_JOYSTICK;
import static android.view.KeyEvent.ACTION_DOWN;
import static android.view.KeyEvent.ACTION_UP;
import static android.view.KeyEvent.KEYCODE_BUTTON_A;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Test;

public class ASGameControllerTest extends AppTestBase {

	boolean key(int action, int code, int repeat, int source) {
		// Builds a key event with the given action, code, repeat count and input source. The
		// dispatch result tells whether the activity took the event.
		return activity.dispatchKeyEvent(new KeyEvent(0, 0, action, code, repeat, 0, 1, 0, 0, source));
	}

	/** Axis values in the order x, y, z, rz, hat x. */
	MotionEvent stick(int source, float... values) {
		int[] axes = { MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ,
				MotionEvent.AXIS_HAT_X };
		MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
		// Only the first values.length axes are set; the rest stay 0.
		for (int i = 0; i < values.length; i++)
			at.setAxisValue(axes[i], values[i]);
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new int[] { 0 },
				new MotionEvent.PointerCoords[] { at }, 0, 1, 1, 0, 0, source, 0);
	}

	@Test
	public void buttonsAndSticksReachTheEngine() {
		runFramesUntilDraw(1080, 1920);
		int mark = mark();
		// The A button arrives as key 10. The first down sends keyInput(10, -1), the repeat with
		// count 1 sends nothing, and the up sends keyInput(-1, 10).
		assertTrue(key(ACTION_DOWN, KEYCODE_BUTTON_A, 0, SOURCE_GAMEPAD));
		key(ACTION_DOWN, KEYCODE_BUTTON_A, 1, SOURCE_GAMEPAD);
		key(ACTION_UP, KEYCODE_BUTTON_A, 0, SOURCE_GAMEPAD);
		// A hat x of -1 presses key 5. The four stick axes come through as a single analogInput,
		// even though two frames are drawn.
		assertTrue(activity.dispatchGenericMotionEvent(stick(SOURCE_JOYSTICK, 0.5f, -0.25f, 0, 1, -1)));
		idle();
		activity.m_renderer.onDrawFrame(null);
		activity.m_renderer.onDrawFrame(null);
		// Returning the hat to 0 releases key 5, and the unchanged sticks add no second
		// analogInput.
		activity.dispatchGenericMotionEvent(stick(SOURCE_JOYSTICK, 0.5f, -0.25f, 0, 1, 0));
		idle();
		assertEquals(List.of("keyInput(10, -1)", "keyInput(-1, 10)", "keyInput(5, -1)",
				"analogInput(0.5, -0.25, 0.0, 1.0)", "keyInput(-1, 5)"), ASViewTest.calls(mark, "keyInput|analogInput"));
	}

	@Test
	public void otherDevicesKeysAndRestingSticksSendNothing() {
		runFramesUntilDraw(1080, 1920);
		int mark = mark();
		// Keys from a keyboard source, the L2 button and mouse motion are all refused.
		assertFalse(key(ACTION_DOWN, KEYCODE_BUTTON_A, 0, InputDevice.SOURCE_KEYBOARD));
		assertFalse(key(ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L2, 0, SOURCE_GAMEPAD));
		assertFalse(activity.dispatchGenericMotionEvent(stick(InputDevice.SOURCE_MOUSE, 0.5f)));
		// A stick resting inside its device's flat range reads as centred.
		MotionEvent rest = stick(SOURCE_JOYSTICK, 0.1f);
		shadowOf(rest).setDevice(
				new InputDevice.Builder().addMotionRange(MotionEvent.AXIS_X, SOURCE_JOYSTICK, -1, 1, 0.2f, 0, 0).build());
		// The event is still taken, but with a flat range of 0.2 the reading of 0.1 counts as 0.
		// So no analogInput follows, even after a frame.
		assertTrue(activity.dispatchGenericMotionEvent(rest));
		activity.m_renderer.onDrawFrame(null);
		idle();
		assertEquals(List.of(), ASViewTest.calls(mark, "keyInput|analogInput"));
	}
}
