package com.bririmex.core;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Game controller input. Buttons and the hat become ASCore's KEY_ codes on the GL thread; the two
 * sticks are kept and sent once a frame through sendAnalogValuesToEngine. Events from sources other
 * than a gamepad, joystick or dpad are left to the view and the activity.
 */
public class ASGameController {
	static final String TAG = "GameController";

	private volatile float m_leftX = 0;
	private volatile float m_leftY = 0;
	private volatile float m_rightX = 0;
	private volatile float m_rightY = 0;

	// Last values sent, touched on the GL thread only.
	private float m_sentLeftX = 0;
	private float m_sentLeftY = 0;
	private float m_sentRightX = 0;
	private float m_sentRightY = 0;

	// Key codes the hat holds down, -1 when centred.
	private int m_hatX = -1;
	private int m_hatY = -1;

	public boolean onGenericMotionEvent(MotionEvent event) {
		if (!isController(event.getSource()) || event.getAction() != MotionEvent.ACTION_MOVE)
			return false;
		try {
			m_leftX = centeredAxis(event, MotionEvent.AXIS_X);
			m_leftY = centeredAxis(event, MotionEvent.AXIS_Y);
			m_rightX = centeredAxis(event, MotionEvent.AXIS_Z);
			m_rightY = centeredAxis(event, MotionEvent.AXIS_RZ);

			float hatX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
			float hatY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
			m_hatX = hatChanged(m_hatX, hatX < -0.5f ? ASCore.KEY_LEFT : (hatX > 0.5f ? ASCore.KEY_RIGHT : -1));
			m_hatY = hatChanged(m_hatY, hatY < -0.5f ? ASCore.KEY_UP : (hatY > 0.5f ? ASCore.KEY_DOWN : -1));
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!isController(event.getSource()))
			return false;
		final int key = coreKeyCode(keyCode);
		if (key == -1)
			return false;
		if (event.getRepeatCount() == 0)
			keyDown(key);
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (!isController(event.getSource()))
			return false;
		final int key = coreKeyCode(keyCode);
		if (key == -1)
			return false;
		keyUp(key);
		return true;
	}

	/**
	 * Runs on the GL thread once a frame; the engine gets the sticks only when they moved.
	 */
	public void sendAnalogValuesToEngine() {
		final float leftX = m_leftX;
		final float leftY = m_leftY;
		final float rightX = m_rightX;
		final float rightY = m_rightY;
		if (leftX == m_sentLeftX && leftY == m_sentLeftY && rightX == m_sentRightX && rightY == m_sentRightY)
			return;
		m_sentLeftX = leftX;
		m_sentLeftY = leftY;
		m_sentRightX = rightX;
		m_sentRightY = rightY;
		ASNativeCore.analogInput(leftX, leftY, rightX, rightY);
	}

	private static boolean isController(int source) {
		return (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
				|| (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
				|| (source & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD;
	}

	private static int coreKeyCode(int keyCode) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BUTTON_A:			return ASCore.KEY_A;
			case KeyEvent.KEYCODE_BUTTON_B:			return ASCore.KEY_B;
			case KeyEvent.KEYCODE_BUTTON_X:			return ASCore.KEY_X;
			case KeyEvent.KEYCODE_BUTTON_Y:			return ASCore.KEY_Y;
			case KeyEvent.KEYCODE_BUTTON_START:		return ASCore.KEY_START;
			case KeyEvent.KEYCODE_BUTTON_SELECT:	return ASCore.KEY_BACK;
			case KeyEvent.KEYCODE_BUTTON_L1:		return ASCore.KEY_LB;
			case KeyEvent.KEYCODE_BUTTON_R1:		return ASCore.KEY_RB;
			case KeyEvent.KEYCODE_BUTTON_THUMBL:	return ASCore.KEY_JOYSTICK_LEFT;
			case KeyEvent.KEYCODE_BUTTON_THUMBR:	return ASCore.KEY_JOYSTICK_RIGHT;
			case KeyEvent.KEYCODE_DPAD_UP:			return ASCore.KEY_UP;
			case KeyEvent.KEYCODE_DPAD_DOWN:		return ASCore.KEY_DOWN;
			case KeyEvent.KEYCODE_DPAD_LEFT:		return ASCore.KEY_LEFT;
			case KeyEvent.KEYCODE_DPAD_RIGHT:		return ASCore.KEY_RIGHT;
			case KeyEvent.KEYCODE_DPAD_CENTER:		return ASCore.KEY_CENTER;
			default:								return -1;
		}
	}

	/**
	 * Releases the key the hat held and presses the new one; returns the key now held.
	 */
	private static int hatChanged(int held, int now) {
		if (held == now)
			return held;
		if (held != -1)
			keyUp(held);
		if (now != -1)
			keyDown(now);
		return now;
	}

	/**
	 * The axis value, 0 inside the device's flat range around the centre.
	 */
	private static float centeredAxis(MotionEvent event, int axis) {
		final float value = event.getAxisValue(axis);
		final InputDevice device = event.getDevice();
		if (device != null) {
			final InputDevice.MotionRange range = device.getMotionRange(axis, event.getSource());
			if (range != null && Math.abs(value) <= range.getFlat())
				return 0;
		}
		return value;
	}

	private static void keyDown(final int key) {
		ASCore.queueEvent(() -> {
			if (ASCore.core != null)
				ASCore.core.onKeyDown(key);
		});
	}

	private static void keyUp(final int key) {
		ASCore.queueEvent(() -> {
			if (ASCore.core != null)
				ASCore.core.onKeyUp(key);
		});
	}
}
