package com.google.android.ump;

/**
 * Stand-in for the consent SDK's request parameters, built with {@link Builder}: whether the user is
 * tagged as under the age of consent.
 */
public final class ConsentRequestParameters {
    private final boolean m_underAgeOfConsent;

    private ConsentRequestParameters(boolean underAgeOfConsent) {
        m_underAgeOfConsent = underAgeOfConsent;
    }

    public static final class Builder {
        private boolean m_underAgeOfConsent;

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(m_underAgeOfConsent);
        }

        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            m_underAgeOfConsent = underAgeOfConsent;
            return this;
        }
    }
}
