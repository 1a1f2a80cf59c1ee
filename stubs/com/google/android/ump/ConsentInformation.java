package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the consent SDK's consent information. The info update always succeeds, on the main
 * thread as on a device, and makes the consent form available. Whether consent was obtained (by
 * the form, see UserMessagingPlatform) is kept in the app's preferences; once it is, ads can be
 * requested. Reset clears both.
 */
public final class ConsentInformation {
    static final String PREFS = "ump.consent";
    static final String KEY_OBTAINED = "obtained";

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private final SharedPreferences m_prefs;
    private volatile boolean m_formAvailable;

    ConsentInformation(Context context) {
        m_prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isConsentFormAvailable() {
        return m_formAvailable;
    }

    /** Whether ads can be requested: consent was obtained. */
    public boolean canRequestAds() {
        return m_prefs.getBoolean(KEY_OBTAINED, false);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            m_formAvailable = true;
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public void reset() {
        m_formAvailable = false;
        m_prefs.edit().remove(KEY_OBTAINED).commit();
    }

    void setObtained() {
        m_prefs.edit().putBoolean(KEY_OBTAINED, true).commit();
    }
}
