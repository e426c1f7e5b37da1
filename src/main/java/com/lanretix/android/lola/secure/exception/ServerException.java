/*
 * Pairs a String error code with the message; the constructor passes a null cause, so getCause()
 * always returns null.
 */
package com.lanretix.android.lola.secure.exception;

/** The server answered with an error code such as HNY41003. */
public class ServerException extends LOLaException {
    private final String errorCode;

    public ServerException(String errorCode, String message) {
        super(message, null);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
