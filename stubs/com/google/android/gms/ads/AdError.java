package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's error for an ad that could not be shown: its code. The stand-in
 * rewarded ad makes one when its activity is going away.
 */
public class AdError {
    private final int m_code;

    public AdError(int code) {
        m_code = code;
    }

    public int getCode() {
        return m_code;
    }
}
