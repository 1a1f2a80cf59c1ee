package z3;

/**
 * Stand-in for the consent SDK's request parameters, built with {@link a_2}: whether the user is
 * tagged as under the age of consent.
 */
public final class d_2 {
    private final boolean m_underAgeOfConsent;

    private d_2(boolean underAgeOfConsent) {
        m_underAgeOfConsent = underAgeOfConsent;
    }

    public static final class a_2 {
        private boolean m_underAgeOfConsent;

        /** Builds the parameters. */
        public d_2 a() {
            return new d_2(m_underAgeOfConsent);
        }

        /** Sets whether the user is under the age of consent. */
        public a_2 b(boolean underAgeOfConsent) {
            m_underAgeOfConsent = underAgeOfConsent;
            return this;
        }
    }
}
