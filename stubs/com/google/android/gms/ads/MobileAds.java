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

    /** Initializes the SDK and reports the adapters' states to the listener. */
    public static void a(Context context, OnInitializationCompleteListener listener) {
        final long start = SystemClock.elapsedRealtime();
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, AdapterStatus> adapters = new HashMap<>();
            adapters.put(MobileAds.class.getName(), new AdapterStatus(AdapterStatus.State.READY,
                    (int) (SystemClock.elapsedRealtime() - start), "stand-in: every load fills with a blank ad"));
            listener.onInitializationComplete(new InitializationStatus(adapters));
        });
    }

    /** Sets whether the app's ads play muted. */
    public static void b(boolean muted) {
        s_appMuted = muted;
    }

    /** Sets the configuration of every request. */
    public static void c(RequestConfiguration configuration) {
        s_requestConfiguration = configuration;
    }
}
