package com.google.android.gms.games;

/**
 * Stand-in for the Play Games authentication result: whether the player is signed in.
 */
public final class AuthenticationResult {
    private final boolean m_authenticated;

    AuthenticationResult(boolean authenticated) {
        m_authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return m_authenticated;
    }
}
