package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Stand-in for the ad SDK's interstitial ad. A load always fills with a blank ad; showing it starts
 * no screen: the callback hears that it was shown and then dismissed. Callbacks come on the main
 * thread, as on a device.
 */
public final class InterstitialAd {
    private final ResponseInfo m_responseInfo = new ResponseInfo(MobileAds.class.getName());
    private FullScreenContentCallback m_callback;

    private InterstitialAd() {
    }

    public ResponseInfo getResponseInfo() {
        return m_responseInfo;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        m_callback = callback;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback callback = m_callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null)
                return;
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
