/*
 * startCam opens the camera at once when CAMERA is granted, or asks for it and opens it from the
 * permission result. openCam adds a full-size SurfaceView to the activity's layout. Its surface
 * callbacks attach and start the preview when the surface exists and stop it when the surface
 * goes. stopCam releases the camera and removes the view.
 */
package com.bririmex.plugins.cam;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bririmex.core.ASActivity;
import com.bririmex.core.ASCamWrapper;
import com.bririmex.core.ASCore;

/**
 * The camera plugin: asks for the CAMERA permission, then opens the camera and shows its preview
 * over the game in the activity's layout. Runs on the UI thread.
 */
public class ASCam implements ASCamWrapper, SurfaceHolder.Callback {
	static final String TAG = "Cam";
	/**
	 * Marks the permission request as the camera's, so onRequestPermissionsResult can tell its own
	 * answer from others.
	 */
	static final int REQUEST_CAMERA = 4711;

	private ASActivity m_activity = null;
	private Camera m_camera = null;
	private SurfaceView m_preview = null;

	@Override
	public void init(ASActivity activity) {
		m_activity = activity;
	}

	@Override
	public void startCam() {
		try {
			if (m_activity == null)
				return;
			if (ContextCompat.checkSelfPermission(m_activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ASCore.log(TAG, "ask for camera permission");
				// Nothing opens here; the camera is opened from onRequestPermissionsResult once
				// the user grants it.
				ActivityCompat.requestPermissions(m_activity, new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
				return;
			}
			openCam();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	@Override
	public void stopCam() {
		try {
			// The camera is released and nulled before the view is removed, so a surfaceDestroyed
			// from that removal finds no camera to stop.
			if (m_camera != null) {
				m_camera.stopPreview();
				m_camera.release();
				m_camera = null;
			}
			if (m_preview != null) {
				m_activity.layout().removeView(m_preview);
				m_preview = null;
			}
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	@Override
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Other request codes return false so the caller can pass them on.
		if (requestCode != REQUEST_CAMERA)
			return false;
		try {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				openCam();
			else
				ASCore.log(TAG, "camera permission denied");
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (m_camera == null)
				return;
			// The preview can only start once the surface exists, which is why openCam leaves this
			// step to the callback.
			m_camera.setPreviewDisplay(holder);
			m_camera.startPreview();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			// Only the preview stops; the camera stays open, and a new surface starts it again
			// through surfaceCreated.
			if (m_camera != null)
				m_camera.stopPreview();
		} catch (Exception e) {
			ASCore.sendBug(e);
		}
	}

	private void openCam() {
		if (m_camera != null)
			return;
		// Camera.open takes the first back-facing camera and returns null when there is none.
		m_camera = Camera.open();
		if (m_camera == null) {
			ASCore.logE(TAG, "no camera");
			return;
		}
		ASCore.log(TAG, "camera opened");
		m_preview = new SurfaceView(m_activity);
		// Both the GL view and the preview are surfaces; this keeps the preview above the game's.
		m_preview.setZOrderMediaOverlay(true);
		m_preview.getHolder().addCallback(this);
		// Adding the view creates its surface, which calls surfaceCreated and starts the preview.
		m_activity.layout().addView(m_preview, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
