package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's information about a loaded ad: the adapter that filled it.
 */
public final class ResponseInfo {
    private final String m_adapterClassName;

    public ResponseInfo(String adapterClassName) {
        m_adapterClassName = adapterClassName;
    }

    public String getMediationAdapterClassName() {
        return m_adapterClassName;
    }
}
