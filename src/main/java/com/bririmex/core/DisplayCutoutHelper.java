/*
 * Writes a caller-chosen cutout mode straight into a window's layout attributes, without
 * validating the value.
 */
package com.bririmex.core;

import android.view.WindowManager;

public abstract class DisplayCutoutHelper {

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams attributes, int cutoutMode) {
        attributes.layoutInDisplayCutoutMode = cutoutMode;
    }

}
