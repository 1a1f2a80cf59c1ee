package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's callback for a full-screen ad being shown and dismissed.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
