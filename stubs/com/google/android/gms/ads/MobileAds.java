package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's entry point. Initialization always completes, on the main thread as on
 * a device, and reports one adapter, this stand-in, as ready; it fills every load with a blank ad.
 * The muted flag and the request configuration are kept.
 */
public final class MobileAds {
    private static volatile boolean s_appMuted;
    private static volatile RequestConfiguration s_requestConfiguration;

    private MobileAds() {
    }

    /** Reports the adapters' states to the listener. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        final long start = SystemClock.elapsedRealtime();
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, AdapterStatus> adapters = new HashMap<>();
            adapters.put(MobileAds.class.getName(), new AdapterStatus(AdapterStatus.State.READY,
                    (int) (SystemClock.elapsedRealtime() - start), "stand-in: every load fills with a blank ad"));
            listener.onInitializationComplete(new InitializationStatus(adapters));
        });
    }

    public static void setAppMuted(boolean muted) {
        s_appMuted = muted;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        s_requestConfiguration = configuration;
    }
}
