package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's banner listener: AdView calls it when a load ends.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
