/*
 * Adds nothing to LOLaException; the subtype alone lets callers catch this failure separately.
 */
package com.lanretix.android.lola.secure.exception;

/** A request could not reach the server. */
public class RequestException extends LOLaException {
    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
