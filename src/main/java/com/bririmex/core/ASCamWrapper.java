package com.bririmex.core;

/**
 * The camera as ASCore sees it. The implementation is the plugin com.bririmex.plugins.cam.ASCam,
 * which ASCore.initCam loads by name.
 */
public interface ASCamWrapper {
	void init(ASActivity activity);

	void startCam();

	void stopCam();

	/**
	 * True when the result answers the camera's own request.
	 */
	boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
