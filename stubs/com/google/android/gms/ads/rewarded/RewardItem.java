package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the ad SDK's reward of a rewarded ad: its type and amount.
 */
public final class RewardItem {
    private final String m_type;
    private final int m_amount;

    RewardItem(String type, int amount) {
        m_type = type;
        m_amount = amount;
    }

    public String getType() {
        return m_type;
    }

    public int getAmount() {
        return m_amount;
    }
}
