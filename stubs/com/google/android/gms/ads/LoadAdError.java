package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's error for an ad that could not be loaded: a code (one of
 * AdRequest.ERROR_CODE_*), its domain and message. The stand-in loads always fill, so none is
 * made by them.
 */
public class LoadAdError {
    private final int m_code;
    private final String m_domain;
    private final String m_message;

    LoadAdError(int code, String domain, String message) {
        m_code = code;
        m_domain = domain;
        m_message = message;
    }

    /** The error code. */
    public int a() {
        return m_code;
    }

    /** The domain the code belongs to. */
    public String b() {
        return m_domain;
    }

    /** The message. */
    public String c() {
        return m_message;
    }
}
