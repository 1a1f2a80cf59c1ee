package com.bririmex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class ASActivityTest extends AppTestBase {

	@Override
	Intent intent() {
		return super.intent().putExtra("monkey", "true").putExtra("level", "3");
	}

	@Test
	public void startBuildsTheLayoutAndBringsTheEngineToDraw() {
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
}
