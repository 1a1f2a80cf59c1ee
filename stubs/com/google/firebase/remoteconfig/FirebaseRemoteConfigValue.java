package com.google.firebase.remoteconfig;

/**
 * Stand-in for the Firebase Remote Config value: one value as the remote side set it, as text.
 */
public final class FirebaseRemoteConfigValue {
    private final String m_value;

    FirebaseRemoteConfigValue(String value) {
        m_value = value;
    }

    /**
     * Throws NumberFormatException (an IllegalArgumentException) when the text is not a number.
     */
    public double asDouble() {
        return Double.parseDouble(m_value);
    }

    public String asString() {
        return m_value;
    }
}
