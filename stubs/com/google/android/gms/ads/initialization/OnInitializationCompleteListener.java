package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ad SDK's listener for the end of initialization.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
