/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.common;

/**
 * Checked failure of a client call or of the repository behind it.
 */
public class DfException extends Exception {

    private String m_message;

    public DfException() {
        super();
    }

    public DfException(String message) {
        super(message);
        m_message = message;
    }

    /**
     * Replaces the message that getMessage returns.
     */
    public void setMessage(String message) {
        m_message = message;
    }

    public String getMessage() {
        return m_message;
    }
}
