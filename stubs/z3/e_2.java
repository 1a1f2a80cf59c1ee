package z3;

/**
 * Stand-in for the consent SDK's error: a code and a message. The stand-in's update and form never
 * fail, so none is made by them.
 */
public final class e_2 {
    private final int m_code;
    private final String m_message;

    e_2(int code, String message) {
        m_code = code;
        m_message = message;
    }

    /** The error code. */
    public int a() {
        return m_code;
    }

    /** The message. */
    public String b() {
        return m_message;
    }
}
