package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in for the ad SDK's rewarded ad. A load always fills with a blank ad; showing it starts no
 * screen: the callback hears that it was shown, the listener gets the reward (type "reward",
 * amount 1, as the stand-in has no ad unit settings), then the callback hears it was dismissed.
 * A finishing or destroyed activity can't show it: the callback hears code 3, app not in the
 * foreground.
 * Callbacks come on the main thread, as on a device.
 */
public final class RewardedAd {
    static final String REWARD_TYPE = "reward";
    static final int REWARD_AMOUNT = 1;

    private FullScreenContentCallback m_callback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        m_callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        final FullScreenContentCallback callback = m_callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                if (callback != null)
                    callback.onAdFailedToShowFullScreenContent(new AdError(3));
                return;
            }
            if (callback != null)
                callback.onAdShowedFullScreenContent();
            listener.onUserEarnedReward(new RewardItem(REWARD_TYPE, REWARD_AMOUNT));
            if (callback != null)
                callback.onAdDismissedFullScreenContent();
        });
    }
}
