package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Firebase Analytics. Nothing is sent anywhere: user properties and events are kept
 * here, in the order received, and logged under the tag FirebaseAnalytics.
 */
public final class FirebaseAnalytics {
    static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics s_instance;

    /** Events logged so far, oldest first: name and parameters. */
    public final List<Pair<String, Bundle>> events = new CopyOnWriteArrayList<>();
    public final Map<String, String> userProperties = new ConcurrentHashMap<>();
    boolean m_collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (s_instance == null) {
            s_instance = new FirebaseAnalytics();
        }
        return s_instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        m_collectionEnabled = enabled;
    }

    public void setUserProperty(String name, String value) {
        if (!m_collectionEnabled) {
            return;
        }
        userProperties.put(name, value);
        Log.i(TAG, "User property " + name + "=" + value);
    }

    public void logEvent(String name, Bundle params) {
        if (!m_collectionEnabled) {
            return;
        }
        events.add(new Pair<>(name, new Bundle(params)));
        Log.i(TAG, "Event " + name + " " + params);
    }
}
