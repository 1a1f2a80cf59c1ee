package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the consent SDK's entry point: the app's consent information, and the consent form.
 * The form shows no screen: the user gives consent and it closes with no error, on the main thread
 * as on a device.
 */
public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /** Loads the consent form and shows it if consent is still needed. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            new ConsentInformation(activity).setObtained();
            listener.onConsentFormDismissed(null);
        });
    }
}
