/*
 * Keeps two int codes and builds the message from them, so code 3 with detail 12 gives "unexpected
 * error 3/12"; the cause is passed through.
 */
package com.lanretix.android.lola.secure.exception;

/** An unexpected failure, with its code and detail code. */
public class UnexpectedException extends LOLaException {
    private final int code;
    private final int detailCode;

    public UnexpectedException(int code, int detailCode, Throwable cause) {
        super("unexpected error " + code + "/" + detailCode, cause);
        this.code = code;
        this.detailCode = detailCode;
    }

    public int getCode() {
        return code;
    }

    public int getDetailCode() {
        return detailCode;
    }
}
