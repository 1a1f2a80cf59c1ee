package com.bririmex.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command, not part of the test suite: opens ASActivity as a user opens the app, with
 * the intent extras given as -Dextras="key=value ...", does the GL thread's part until the renderer
 * reaches DRAW, lets posted UI work run and prints what the engine received.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		for (String extra : System.getProperty("extras", "").trim().split("\\s+")) {
			int eq = extra.indexOf('=');
			if (eq > 0)
				intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
		}
		ASActivity activity = Robolectric.buildActivity(ASActivity.class, intent).setup().get();
		System.out.println("Activity created: " + activity.getClass().getSimpleName() + ", layout "
				+ activity.getResources().getResourceEntryName(R.layout.as_main) + " holding "
				+ activity.layout().getChildCount() + " view(s), GL view " + activity.view());

		// The GL thread's part: the surface comes up, then frames run until the renderer draws.
		ASRenderer renderer = activity.m_renderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1080, 1920);
		for (int frame = 0; frame < 2000 && renderer.m_renderState != ASRenderer.RenderState.DRAW; frame++) {
			renderer.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		renderer.onDrawFrame(null);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Renderer state: " + renderer.m_renderState);

		System.out.println("The engine received:");
		for (String call : ASNativeCore.calls())
			System.out.println("  " + call);
	}
}
