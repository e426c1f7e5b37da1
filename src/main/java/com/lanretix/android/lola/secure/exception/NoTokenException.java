/*
 * A LOLaException with only a message and cause, so callers can catch it apart from the other
 * failures.
 */
package com.lanretix.android.lola.secure.exception;

/** No refresh token is stored. */
public class NoTokenException extends LOLaException {
    public NoTokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
