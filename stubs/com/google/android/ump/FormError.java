package com.google.android.ump;

/**
 * Stand-in for the consent SDK's error: a code and a message. The stand-in's update and form never
 * fail, so none is made by them.
 */
public final class FormError {
    private final int m_code;
    private final String m_message;

    FormError(int code, String message) {
        m_code = code;
        m_message = message;
    }

    public int getErrorCode() {
        return m_code;
    }

    public String getMessage() {
        return m_message;
    }
}
