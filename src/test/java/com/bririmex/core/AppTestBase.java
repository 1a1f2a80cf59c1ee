package com.bririmex.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts ASActivity as a user opens the app and lets the work it posts run: the main looper, the
 * GL thread's event queue and ASTask's workers. The engine's calls are read from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The port of a server on this machine that takes the code's https requests, 0 for none. */
	static volatile int s_httpsPort = 0;

	static {
		// Once for the whole JVM: https requests (crash reports to the host the code names) go to
		// a server on this machine, or fail, so no test reaches a remote host.
		try {
			URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL u) throws IOException {
					if (s_httpsPort == 0)
						throw new IOException("no remote hosts in tests: " + u);
					return new URL("http", "127.0.0.1", s_httpsPort, u.getFile()).openConnection();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	ActivityController<ASActivity> controller;
	ASActivity activity;

	/** The intent the app is opened with; tests may add extras. */
	Intent intent() {
		return new Intent(Intent.ACTION_MAIN);
	}

	@Before
	public void openApp() {
		// ASCore.core is process wide; a live one would make onCreate restart the process.
		ASCore.core = null;
		controller = Robolectric.buildActivity(ASActivity.class, intent()).setup();
		activity = controller.get();
		waitFor("the app's start work", () -> ASCore.core.m_firebaseAnalytics != null
				&& ASCore.core.m_socialMedia != null);
	}

	@After
	public void closeApp() {
		try {
			controller.pause().stop().destroy();
		} finally {
			ASCore.core = null;
		}
	}

	/** Runs what is posted to the main looper and the GL thread now. */
	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		CountDownLatch gl = new CountDownLatch(1);
		activity.view().queueEvent(gl::countDown);
		try {
			gl.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets posted work run until the condition holds; fails after ten seconds. */
	void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The number of engine calls so far, to read only the later ones with callsSince. */
	static int mark() {
		return ASNativeCore.calls().size();
	}

	static List<String> callsSince(int mark) {
		List<String> calls = ASNativeCore.calls();
		return calls.subList(Math.min(mark, calls.size()), calls.size());
	}

	/** Waits until the engine received the call, given as it is logged, e.g. "keyInput(5, -1)". */
	void waitForCall(int mark, String call) {
		waitFor(call, () -> callsSince(mark).contains(call));
	}

	/** Does the GL thread's part: surface created and changed, frames until the renderer draws. */
	void runFramesUntilDraw(int width, int height) {
		ASRenderer renderer = activity.m_renderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, width, height);
		waitFor("the renderer to reach DRAW", () -> {
			renderer.onDrawFrame(null);
			return renderer.m_renderState == ASRenderer.RenderState.DRAW;
		});
	}
}
