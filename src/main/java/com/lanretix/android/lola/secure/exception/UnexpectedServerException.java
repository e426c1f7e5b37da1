/*
 * Keeps the int status beside the message with a null cause; any int is stored, since no range is
 * checked.
 */
package com.lanretix.android.lola.secure.exception;

/** The server answered in a way the SDK did not expect; the status tells how. */
public class UnexpectedServerException extends LOLaException {
    private final int statusCode;

    public UnexpectedServerException(int statusCode, String message) {
        super(message, null);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
