/*
 * A LOLaException plus an int code, stored as given with no range check and read back through
 * getErrorCode.
 */
package com.lanretix.android.lola.secure.exception;

/** The secure storage failed; the code tells how (1 to 5, else other). */
public class SecureStorageException extends LOLaException {
    private final int errorCode;

    public SecureStorageException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
