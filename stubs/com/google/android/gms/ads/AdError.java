package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's error for an ad that could not be shown. The stand-in ads always
 * show, so none is ever made; the callbacks only name the type.
 */
public class AdError {
}
