/*
 * Drives the camera plugin through ASCore and the activity, and checks the permission flow around
 * it. Starting the camera first asks for the camera permission and adds nothing to the layout. A
 * granted answer then appends a SurfaceView preview, which stopCam removes again. askForCamera is
 * the shared entry point: it waits until the core holds its camera plugin, starts the camera, and
 * returns the permission request it raised.
 */
package com.bririmex.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The camera plugin com.bririmex.plugins.cam.ASCam as ASCore and the activity use it. */
public class ASCamTest extends AppTestBase {

	static final String[] CAMERA = { Manifest.permission.CAMERA };

	ShadowActivity.PermissionsRequest askForCamera() {
		// startCam runs only after the core holds a plugin. The permission request shows up later,
		// which is why there is a second wait.
		waitFor("the camera plugin", () -> ASCore.core.m_cam != null);
		ASCore.startCam();
		waitFor("the permission request", () -> shadowOf(activity).getLastRequestedPermission() != null);
		return shadowOf(activity).getLastRequestedPermission();
	}

	@Test
	public void cameraAsksForThePermissionThenShowsItsPreview() {
		RelativeLayout layout = activity.layout();
		int views = layout.getChildCount();
		ShadowActivity.PermissionsRequest request = askForCamera();
		assertArrayEquals(CAMERA, request.requestedPermissions);
		// Asking for the permission must not add the preview yet.
		assertEquals(views, layout.getChildCount());

		shadowOf(activity.getApplication()).grantPermissions(CAMERA);
		activity.onRequestPermissionsResult(request.requestCode, CAMERA, new int[] { 0 });
		// The preview is expected at index views, right after the children that were there before.
		assertTrue(layout.getChildAt(views) instanceof SurfaceView);

		ASCore.stopCam();
		// The preview is removed after stopCam returns, so the test waits for the child count to
		// drop back.
		waitFor("the preview to close", () -> layout.getChildCount() == views);
	}

	@Test
	public void onlyItsOwnGrantedRequestOpensTheCamera() {
		RelativeLayout layout = activity.layout();
		int views = layout.getChildCount();
		int code = askForCamera().requestCode;
		// The core claims its own request code even when it is denied, and rejects any other code.
		// Neither answer opens the preview.
		assertTrue(ASCore.core.onRequestPermissionsResult(code, CAMERA, new int[] { -1 }));
		assertFalse(ASCore.core.onRequestPermissionsResult(code + 1, CAMERA, new int[] { 0 }));
		assertEquals(views, layout.getChildCount());

		// Once granted, starting opens the camera at once.
		shadowOf(activity.getApplication()).grantPermissions(CAMERA);
		ASCore.startCam();
		waitFor("the preview", () -> layout.getChildCount() == views + 1);
	}
}
