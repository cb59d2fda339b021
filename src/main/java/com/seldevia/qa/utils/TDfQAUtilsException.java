package com.seldevia.qa.utils;

/**
 * General xml utils exception.
 */
public class TDfQAUtilsException extends Exception {


    /**
     * Constructor.
     */
    public TDfQAUtilsException() {
        super();
    }

    /**
     * Constructor.
     *
     * @param message m
     */
    public TDfQAUtilsException(String message) {
        // TDfQAUtilCompare passes only the message of a caught IOException here, so the original
        // stack trace is not kept.
        super(message);
    }

    /**
     * Constructor.
     *
     * @param throwable th
     */
    public TDfQAUtilsException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Constructor.
     *
     * @param s  s
     * @param throwable th
     */
    public TDfQAUtilsException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
