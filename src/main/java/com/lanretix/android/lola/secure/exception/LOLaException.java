/*
 * Checked base of every secure-layer exception here; subclasses pass their message and cause
 * straight up.
 */
package com.lanretix.android.lola.secure.exception;

/** A failure of the sign-in SDK's secure layer. */
public class LOLaException extends Exception {
    public LOLaException(String message, Throwable cause) {
        super(message, cause);
    }
}
