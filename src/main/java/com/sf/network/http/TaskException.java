package com.sf.network.http;

/**
 * A failed request task, with the error code its listener is given.
 */
public class TaskException extends Exception {
    /**
     * The code given to the listener, kept separate from the message text.
     */
    public int errorCode;

    public TaskException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public TaskException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
