package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;


/**
 * Stand-in for Firebase Remote Config. The remote side is {@link #setRemoteValues}: it holds no
 * values unless a test sets some. The fetch always completes and activates what the remote side
 * holds at that moment; getAll and getValue answer from the activated values.
 */
public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig s_instance = new FirebaseRemoteConfig();
    private static volatile Map<String, String> s_remoteValues = new HashMap<>();

    private volatile Map<String, String> m_active = new HashMap<>();

    /**
     * The remote side: replaces all values the server holds. The app sees them after its next
     * fetch.
     */
    public static void setRemoteValues(Map<String, String> values) {
        s_remoteValues = new HashMap<>(values);
    }

    public static FirebaseRemoteConfig getInstance() {
        return s_instance;
    }

    /**
     * Fetches and activates the remote values; the result tells whether the active values
     * changed.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        final Map<String, String> fetched = s_remoteValues;
        final boolean updated = !fetched.equals(m_active);
        m_active = fetched;
        return Tasks.forResult(updated);
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        final Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> e : m_active.entrySet()) {
            all.put(e.getKey(), new FirebaseRemoteConfigValue(e.getValue()));
        }
        return all;
    }

    /**
     * A key that is not set gives the empty value.
     */
    public FirebaseRemoteConfigValue getValue(String key) {
        final String value = m_active.get(key);
        return new FirebaseRemoteConfigValue(value != null ? value : "");
    }
}
