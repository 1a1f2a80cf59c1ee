package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's error for an ad that could not be loaded: a code (one of
 * AdRequest.ERROR_CODE_*), its domain and message. The stand-in loads always fill, so none is
 * made by them.
 */
public class LoadAdError extends AdError {
    private final String m_domain;
    private final String m_message;

    LoadAdError(int code, String domain, String message) {
        super(code);
        m_domain = domain;
        m_message = message;
    }

    public String getDomain() {
        return m_domain;
    }

    public String getMessage() {
        return m_message;
    }
}
