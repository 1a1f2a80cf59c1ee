package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ad SDK's state of one ad network adapter after initialization: its state,
 * latency in milliseconds and description.
 */
public final class AdapterStatus {
    public enum State {
        NOT_READY,
        READY
    }

    private final State m_state;
    private final int m_latency;
    private final String m_description;

    public AdapterStatus(State state, int latency, String description) {
        m_state = state;
        m_latency = latency;
        m_description = description;
    }

    public State getInitializationState() {
        return m_state;
    }

    /** The time initialization took, in milliseconds. */
    public int getLatency() {
        return m_latency;
    }

    public String getDescription() {
        return m_description;
    }
}
