/*
 * Unlike the ad SDK's class, keeps only test device ids, with no getters.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's request configuration: the test device ids.
 */
public final class RequestConfiguration {
    private final List<String> m_testDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        m_testDeviceIds = testDeviceIds;
    }

    public static final class Builder {
        private List<String> m_testDeviceIds = new ArrayList<>();

        public RequestConfiguration build() {
            return new RequestConfiguration(m_testDeviceIds);
        }

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            m_testDeviceIds = new ArrayList<>(testDeviceIds);
            return this;
        }
    }
}
