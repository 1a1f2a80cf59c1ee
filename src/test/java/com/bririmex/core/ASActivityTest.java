/*
 * Robolectric tests of the activity's start, pause and resume, and back key, judged from the calls
 * recorded by ASNativeCore.
 */
package com.bririmex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class ASActivityTest extends AppTestBase {

	@Override
	Intent intent() {
		// Each extra reaches the engine as an addParameter call, which the first test checks.
		return super.intent().putExtra("monkey", "true").putExtra("level", "3");
	}

	@Test
	public void startBuildsTheLayoutAndBringsTheEngineToDraw() {
		// mark records the call count so later checks only see calls made after it.
		int mark = mark();
		assertSame(activity.view(), activity.findViewById(R.id.glview));
		assertSame(activity.layout(), activity.view().getParent());
		assertSame(activity, ASCore.core.context());
		assertTrue(ASCore.isMonkey());

		runFramesUntilDraw(1080, 1920);
		waitForCall(mark, "start()");
		waitForCall(mark, "draw(false, false, false)");
		assertTrue(ASNativeCore.calls().contains("addParameter(monkey=true)"));
		assertTrue(ASNativeCore.calls().contains("addParameter(level=3)"));
		assertTrue(callsSince(mark).contains("onSurfaceCreated(1080, 1920)"));
		assertTrue(callsSince(mark).contains("sizeChanged(1080, 1920, 1080, 1920, 0, 0, 0, 0)"));
		assertEquals(ASRenderer.RenderState.DRAW, activity.m_renderer.m_renderState);
	}

	@Test
	public void pauseStopsTheEngineAndItsFramesUntilTheAppIsBack() {
		runFramesUntilDraw(1080, 1920);
		int mark = mark();
		controller.pause().stop();
		waitForCall(mark, "stop()");
		// A frame drawn while stopped must not reach the engine's draw.
		activity.m_renderer.onDrawFrame(null);
		assertFalse(callsSince(mark).toString().contains("draw("));

		controller.restart().resume();
		waitForCall(mark, "resume()");
		// The engine is resumed and continued before frames draw again.
		waitForCall(mark, "continueApp()");
		activity.m_renderer.onDrawFrame(null);
		assertTrue(callsSince(mark).toString().contains("draw("));
	}

	@Test
	public void backInAMonkeyRunKeepsTheAppInFront() {
		runFramesUntilDraw(1080, 1920);
		int mark = mark();
		activity.onBackPressed();
		waitForCall(mark, "handleBackKey()");
		idle();
		// In a monkey run the back key goes to the engine's handleBackKey and the task stays in
		// front.
		assertFalse(shadowOf(activity).isTaskMovedToBack());
	}
}
