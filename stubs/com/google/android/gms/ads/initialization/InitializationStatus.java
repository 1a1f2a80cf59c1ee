package com.google.android.gms.ads.initialization;

import java.util.Map;

/**
 * Stand-in for the ad SDK's initialization result: the state of each adapter by class name.
 */
public final class InitializationStatus {
    private final Map<String, AdapterStatus> m_adapters;

    public InitializationStatus(Map<String, AdapterStatus> adapters) {
        m_adapters = adapters;
    }

    /** The adapters' states by adapter class name. */
    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return m_adapters;
    }
}
