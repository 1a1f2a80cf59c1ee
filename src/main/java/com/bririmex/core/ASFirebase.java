/*
 * Wraps Firebase Analytics. Each public method posts its Int counterpart to ASTask, and the Int
 * methods do the actual work. initInt creates the analytics instance once, turns collection on,
 * sets the app_type and app_country user properties and asks ASCore to load the remote config.
 * logEventInt and setCurrentScreenInt do nothing until initInt has run.
 */
package com.bririmex.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ASFirebase {
    static final String TAG = "ASFirebase";
    FirebaseAnalytics m_firebaseAnalytics = null;

    public void init(Activity activity, String appType) {
        ASTask.post(() -> initInt(activity, appType));
    }

    @SuppressLint("MissingPermission")
    public void initInt(Activity activity, String appType) {
        // Repeated init calls return here, so user properties and the remote config load happen
        // only once.
        if (m_firebaseAnalytics != null) {
            return;
        }

        m_firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        m_firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        m_firebaseAnalytics.setUserProperty("app_type", appType);
        setCountry();

        ASCore.log(TAG, "Init");
        ASCore.core.loadRemoteConfig();
    }

    public void logEvent(String key, String category, String action, long value) {
        ASTask.post(() -> logEventInt(key, category, action, value));
    }

    /**
     * Action, category and key strings of length 0 or 1 count as empty, and a zero value is left
     * out. The value is stored as a double.
     */
    public void logEventInt(String key, String category, String action, long value) {
        if (m_firebaseAnalytics == null) {
            return;
        }

        final Bundle params = new Bundle();

        if (action.length() > 1) {
            params.putString("item_action", action);
        }

        if (category.length() > 1) {
            params.putString("item_category", category);
        }

        if (value != 0) {
            params.putDouble("item_value", value);
        }

        String event = key;

        // A key of 40 or more characters is cut to its first 39 characters, and the whole key goes
        // in "full_text". Dots then become underscores, so "level.done" is logged as "level_done".
        if (key.length() >= 40) {
            params.putString("full_text", key);
            event = key.substring(0, 39);
        }

        event = event.replace('.', '_');

        m_firebaseAnalytics.logEvent(event, params);

        try {
            final String keyStr = key.length() > 1 ? key : "NA";
            final String categoryStr = category.length() > 1 ? category : "NA";
            final String actionStr = action.length() > 1 ? action : "NA";

            final String logMsg = "Log event: " +
                    "Key=" + keyStr + ", " +
                    "Category=" + categoryStr + ", " +
                    "Action=" + actionStr + ", " +
                    "Value=" + value;

            ASCore.log(TAG, logMsg);
        } catch (Exception e) {
            ASCore.logE(TAG, "Error while printing debug info.");
        }
    }

    public void setAppType(String app_type) {
        ASTask.post(() -> setAppTypeInt(app_type));
    }

    public void setAppTypeInt(String app_type) {
        try {
            // Before initInt runs, the instance is null and the call throws, so only the log line
            // appears.
            m_firebaseAnalytics.setUserProperty("app_type", app_type);
        } catch (Exception e) {
            ASCore.log(TAG, "Can't change app type");
        }
    }

    /**
     * Country code comes from the current configuration locale, with "NA" as the fallback.
     */
    void setCountry() {
        try {
            final Configuration cfg = ASCore.core.context().getResources().getConfiguration();
            final String country = cfg.locale.getCountry();
            m_firebaseAnalytics.setUserProperty("app_country", country);
        } catch (Exception e) {
            ASCore.log(TAG, "Can't get the country code");
            m_firebaseAnalytics.setUserProperty("app_country", "NA");
        }
    }

    public void setCurrentScreen(String screenName) {
        ASTask.post(() -> setCurrentScreenInt(screenName));
    }

    /**
     * Recorded as a "screen_view" event with the name in "screen_name", not as a separate screen
     * API call.
     */
    public void setCurrentScreenInt(String screenName) {
        if (m_firebaseAnalytics == null) {
            return;
        }

        final Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        m_firebaseAnalytics.logEvent("screen_view", params);
        ASCore.log(TAG, "Set screen to " + screenName);
    }
}
